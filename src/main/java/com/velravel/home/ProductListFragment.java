/*
 * Shows the products of one subcategory and brand, or of one search keyword, taken from the
 * fragment arguments. onCreateView reads the arguments, checks connectivity, builds the views,
 * starts a DownloadProductListTask and schedules ProductListRetryRunnable for 10 s later. The
 * task, adapter and sort listener then work on the package-visible fields products, adapter,
 * noProductsLayout and wrapLayout. When offline, the fragment hands off to the NoInternet screen
 * instead. Screen views and events go to the app's analytics tracker, tagged with the customer
 * profile id.
 */
package com.velravel.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velravel.buyer.MyApplication;
import com.velravel.buyer.R;
import com.velravel.buyer.TrackerType;
import com.velravel.misc.ErrorReportTask;

import java.util.ArrayList;
import java.util.List;

public class ProductListFragment extends android.support.v4.app.ListFragment {
	
    private final String TITLE = "-PRODUCT LIST-";
	final String TAG = ProductListFragment.class.getSimpleName();
    private View rootView = null;
    String subcategoryTitle = null;
    String subcategoryUid = null;
    String brandTitle = null;
    String brandUid = null;
    String keyword = null;
    TextView titleView = null;
    /**
     * Set in onCreateView. trackScreen, trackEvent and the download task all read it, so they
     * depend on onCreateView having run first.
     */
    SharedPreferences prefs;

    ListView listView = null;
    ProductListAdapter2 adapter = null;
    /**
     * Raw list of Product owned by this fragment. The adapter's setProducts replaces it, and
     * SortSpinnerListener sorts it in place.
     */
    List products;
    
    LinearLayout noProductsLayout = null;
    TextView noProductsText = null;
    
    /**
     * Parallel to sortIcons: index 0 is the decreasing sort and index 1 the increasing sort,
     * matching the SortSpinnerListener positions.
     */
    String[] sortLabels = {"INR","INR"};
    int[] sortIcons = {R.drawable.sort_decreasing,R.drawable.sort_increasing};

	/**
	 * Set by ProductListRetryRunnable after the first timeout. Once true, it stops onCreateView
	 * from scheduling another retry when this instance's view is created again.
	 */
	boolean timedOut = false;

	/**
	 * Starts GONE and is shown only after DownloadProductListTask has parsed a reply.
	 */
	LinearLayout wrapLayout;
    
    
    Typeface regularFont, heavyFont, helveticaFont;


    /**
     * Sends a screen view named with the customer profile id, or "0" when none is stored. Any
     * exception, such as one from a missing activity, is printed and dropped.
     */
    private void trackScreen(String screen) {
		try {
			// Get tracker.
			Tracker t = ((MyApplication) getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);
			// Set screen name.
			t.setScreenName(screen + " USER(" + prefs.getString("customerProfileIdKey", "0") + ")");
			// Send a screen view.
			t.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Package-visible so the click and sort listeners can log events. The screen name reflects
     * either the keyword or the subcategory and brand titles. Failures are printed and ignored.
     */
    final void trackEvent(String category, String action, String label) {
		try {
			// Get tracker.
			Tracker t = ((MyApplication) getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);
			// Set screen name.
			if (keyword != null && keyword.trim().length() > 0) {
				t.setScreenName("Product List Keyword(" + keyword + ") User(" + prefs.getString("customerProfileIdKey", "0") + ")");
			} else {
				t.setScreenName("Product List SubCategory(" + subcategoryTitle + ") Brand(" + brandTitle + ") User(" + prefs.getString("customerProfileIdKey", "0") + ")");
			}
			// Send an event.
			t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    	
    public ProductListFragment() {
    }
    

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "FragmentProductList onCreateView");

		// This branch returns a null rootView, since nothing is inflated here.
		if (getActivity() == null || inflater == null || container == null) {
			(new ErrorReportTask(MyApplication.getContext().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), "getactivity null")).execute();
			MyApplication.restartApp(getActivity());
		} else {
			// Each argument is read only when present, so absent keys keep their null defaults.
			// getArguments itself must be non-null here.
			if (getArguments().containsKey("subcategorytitle")) {
				subcategoryTitle = getArguments().getString("subcategorytitle");
			}
			if (getArguments().containsKey("subcategoryuid")) {
				subcategoryUid = getArguments().getString("subcategoryuid");
			}
			if (getArguments().containsKey("brandtitle")) {
				brandTitle = getArguments().getString("brandtitle");
			}
			if (getArguments().containsKey("branduid")) {
				brandUid = getArguments().getString("branduid");
			}
            if (getArguments().containsKey("keyword")) {
                keyword = getArguments().getString("keyword");
            }
			
			getActivity().getActionBar().show();
			
			prefs = getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE);
	    	rootView = inflater.inflate(R.layout.fragment_product_list, container, false);
	        
	        wrapLayout = (LinearLayout) rootView.findViewById(R.id.ll_wrap);
	        wrapLayout.setVisibility(View.GONE);

			ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// No active network, or one that is neither connected nor connecting, counts as
			// offline.
			boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

			// The redirect is posted rather than run directly, so it executes after onCreateView
			// returns.
			if (!isConnected) {
				(new Handler()).post(new NoInternetRedirect4(this));
			} else {
				//Product List View
				regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir.ttf");
				heavyFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir-heavy.ttf");
				helveticaFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/helvetica.ttf");

				titleView = (TextView) rootView.findViewById(R.id.plist_title);
				titleView.setTypeface(heavyFont);

				noProductsLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_no_products_found_msg);
				noProductsText = (TextView) rootView.findViewById(R.id.tv_searchNoProductsMsg);
				noProductsText.setTypeface(regularFont);

				// A keyword title is quoted, as in 'shoes'. Otherwise the subcategory and brand
				// titles are joined with a space, and a missing one prints as "null".
				if (keyword != null && keyword.trim().length() > 0) {
					titleView.setText("'" + keyword + "'");
				} else {
					titleView.setText(subcategoryTitle + " " + brandTitle);
				}

				// The adapter starts empty; rows appear once the task calls setProducts and
				// notifyDataSetChanged.
				adapter = new ProductListAdapter2(this, getActivity().getBaseContext(), new ArrayList());
				setListAdapter(adapter);

				//Start Background task
				DownloadProductListTask productListTask = new DownloadProductListTask(this);
				productListTask.execute();

				// Retry task if it is still running after 10 secs
				if (!timedOut) {
					new Handler().postDelayed(new ProductListRetryRunnable(this, productListTask), 10000);
				}


				Spinner spinner = (Spinner) rootView.findViewById(R.id.sort_spinner);
				spinner.setAdapter(new SortSpinnerAdapter(this, getActivity().getBaseContext(), R.layout.sort_spinner_item, sortLabels));
				spinner.setOnItemSelectedListener(new SortSpinnerListener(this));

				if (keyword != null && keyword.trim().length() > 0) {
					trackScreen(this.TITLE + "KEYWORD(" + keyword + ")");
				} else {
					trackScreen(this.TITLE + "SUBCATEGORY(" + subcategoryTitle + ") BRAND(" + brandTitle + ")");
				}
			}
		}
	 
        return rootView;
	}
   
    
}
