/*
 * Drives the list screen of the buyer's negotiations. onCreateView checks for an activity,
 * inflater and container and hides the content. It then either redirects to the no-internet screen
 * or sets up fonts, the adapter and the swipe and scroll listeners, and starts a
 * DownloadMyNegoListTask. That task and the listeners reach back into the package-private fields
 * (prefs, adapter, swipeRefresh, contentWrap, tag), so those must be set before any of them run.
 * The first load is watched by a RetryTimeoutTask after 10 s, and screen views and events go to
 * the application's analytics tracker with the stored profile id.
 */
package com.velravel.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velravel.buyer.MyApplication;
import com.velravel.buyer.R;
import com.velravel.buyer.TrackerType;
import com.velravel.misc.Coupon;
import com.velravel.misc.ErrorReportTask;

import java.util.ArrayList;
import java.util.List;

public class MyNegoListFragment extends ListFragment {
	private final String screenTitle = "-MY NEGOTIATIONS-";
	/**
	 * The task and listeners in this package share this as their log tag.
	 */
	final String tag = MyNegoListFragment.class.getSimpleName();
	private View rootView = null;

	Typeface fontRegular, fontHeavy, fontHelvetica;
	SharedPreferences prefs;
	TextView titleView = null;
	ListView listView = null;
	ProductListAdapter adapter = null;
	SwipeRefreshLayout swipeRefresh = null;
	String[] sortLabels = { "Price", "Price" };
	int[] sortIcons = { R.drawable.sort_decreasing,
			R.drawable.sort_increasing };
	LinearLayout contentWrap;
	List<Coupon> offers;
	/**
	 * RetryTimeoutTask sets this once it has restarted the download, so a recreated view does not
	 * schedule a second watchdog.
	 */
	boolean retried = false;

	/**
	 * Any exception from tracking is caught and printed, so analytics problems do not interrupt
	 * the screen.
	 */
	private void trackScreen(String screenName) {
		try {
			MyApplication application = (MyApplication) getActivity()
					.getApplication();
			Tracker t = application.getTracker(TrackerType.APP_TRACKER);
			t.setScreenName(screenName + " USER("
					+ prefs.getString("customerProfileIdKey", "0") + ")");
			// Send a screen view.
			t.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Events carry a fixed screen name plus the stored profile id, or "0" when none is stored.
	 */
	final void trackEvent(String category, String action, String label) {
		try {
			MyApplication application = (MyApplication) getActivity()
					.getApplication();
			Tracker t = application.getTracker(TrackerType.APP_TRACKER);
			t.setScreenName("My Negotiations User("
					+ prefs.getString("customerProfileIdKey", "0") + ")");
			// Send an event.
			t.send(new HitBuilders.EventBuilder().setCategory(category)
					.setAction(action).setLabel(label).build());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Swipe refresh uses this silent download: failures only log, and no timeout watchdog is
	 * scheduled.
	 */
	public void refreshList() {
		Log.i(tag, "FragmentMyNegoList onRefreshManual");
		DownloadMyNegoListTask downloadTask = new DownloadMyNegoListTask(this,
				true);
		downloadTask.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(tag, "FragmentMyNegoList onCreateView");
		// Without an activity, inflater or container the view can't be built. The error is
		// reported through the application context and the app is restarted, and whatever rootView
		// already holds is returned, null on a first call.
		if ((getActivity() == null) || (inflater == null) || (container == null)) {
			ErrorReportTask eTask = new ErrorReportTask(
					MyApplication.getContext().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE),
					"getactivity null");
			eTask.execute();
			MyApplication.restartApp(getActivity());
		} else {
			getActivity().getActionBar().show();
			prefs = getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE);
			rootView = inflater.inflate(R.layout.fragment_mynego_list,
					container, false);
			contentWrap = ((LinearLayout) rootView.findViewById(R.id.ll_wrap));
			// The content stays hidden until handleResult has loaded a reply successfully.
			contentWrap.setVisibility(View.GONE);
			ConnectivityManager cm = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// A network that is still connecting counts as connected, and a null NetworkInfo means
			// no active network.
			boolean isConnected = activeNetwork != null
					&& activeNetwork.isConnectedOrConnecting();
			if (!isConnected) {
				// The redirect is posted rather than run directly, so it happens after
				// onCreateView has returned.
				new Handler().post(new NoInternetRedirect(this));
			} else {
				fontRegular = Typeface.createFromAsset(getActivity()
						.getAssets(), "fonts/avenir.ttf");
				fontHeavy = Typeface.createFromAsset(getActivity().getAssets(),
						"fonts/avenir-heavy.ttf");
				fontHelvetica = Typeface.createFromAsset(getActivity()
						.getAssets(), "fonts/helvetica.ttf");
				swipeRefresh = (SwipeRefreshLayout) rootView
						.findViewById(R.id.swipe_container);
				titleView = (TextView) rootView.findViewById(R.id.plist_title);
				titleView.setTypeface(fontHeavy);
				listView = (ListView) rootView.findViewById(android.R.id.list);
				// The adapter starts empty, and the download task fills it.
				adapter = new ProductListAdapter(this, getActivity()
						.getBaseContext(), new ArrayList());
				setListAdapter(this.adapter);
				swipeRefresh.setOnRefreshListener(new RefreshListener(this));
				listView.setOnScrollListener(new ScrollListener(this));
				DownloadMyNegoListTask downloadTask = new DownloadMyNegoListTask(
						this, false);
				downloadTask.execute();
				// Only a load that has not yet been retried gets the 10 s watchdog.
				if (!retried)
					new Handler().postDelayed(new RetryTimeoutTask(this,
							downloadTask), 10000);
				trackScreen(screenTitle);
			}
		}
		return this.rootView;
	}
}
