/*
 * Shows the onboarding tour as a swipeable pager of image pages, with a circle indicator and a
 * button leading to the home screen. onCreateView hides the action bar and loads NegoPrefs. With
 * no active network it posts TourNoInternetRunnable. Otherwise it builds the pager with a
 * TourPagerAdapter, a fade-in TransitionPageTransformer and a TourButtonClickListener, then sends
 * a screen view. trackScreen and trackEvent both tag hits with the stored profile id and swallow
 * any failure. When the activity, inflater or container is missing, it files an error report and
 * asks the application to restart.
 */
package com.velravel.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velravel.buyer.MyApplication;
import com.velravel.buyer.R;
import com.velravel.buyer.TrackerType;
import com.velravel.misc.ErrorReportTask;
import com.viewpagerindicator.CirclePageIndicator;

public class TourFragment extends Fragment {

    /**
     * Assigned in onCreateView; both tracking methods read the profile id from it.
     */
    SharedPreferences prefs;
    private final String screenName = "-TOUR-";
    private Typeface avenirFont, avenirHeavyFont, helveticaFont;
    private final String logTag = TourFragment.class.getSimpleName();
    private View rootView = null;
    private ViewPager pager = null;
    private TourPagerAdapter adapter;

    /**
     * Page drawables in display order. TourPagerAdapter reads this array for both the page count
     * and each page's image, so adding an entry adds a page.
     */
    int[] images = {R.drawable.how_to_use_1,
            R.drawable.how_to_use_2,
            R.drawable.how_to_use_3,
            R.drawable.how_to_use_4,
            R.drawable.how_to_use_5};

    int position = 0;


    /**
     * Tags the screen view with the stored customerProfileIdKey, or "0", for example "-TOUR-
     * USER(0)". Any exception is printed and swallowed.
     */
    private void trackScreen(String screen) {
        try {
            Tracker t = ((MyApplication) getActivity().getApplication()).getTracker(
                    TrackerType.APP_TRACKER);
            t.setScreenName(screen + " USER(" + prefs.getString("customerProfileIdKey", "0") + ")");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-visible so TourButtonClickListener can call it. The screen name is set to "Tour
     * User(<profile id>)" before the event is sent, so the event carries that name.
     */
    final void trackEvent(String category, String action, String label) {
        try {
            Tracker t = ((MyApplication) getActivity().getApplication()).getTracker(
                    TrackerType.APP_TRACKER);
            t.setScreenName("Tour User(" + prefs.getString("customerProfileIdKey", "0") + ")");
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(category).setAction(action).setLabel(label).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(logTag, "FragmentHome - onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(logTag, "FragmentHome onCreate");
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the activity's options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(logTag, "FragmentHome onCreateView");
        if (getActivity() != null && inflater != null && container != null) {
            // The action bar is hidden for the full-screen tour; HowItWorksFragment shows it
            // again.
            getActivity().getActionBar().hide();
            prefs = getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE);

            ConnectivityManager cm = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network; a network that is still
            // connecting counts as connected.
            if (netinfo == null || !netinfo.isConnectedOrConnecting()) {
                // rootView is not inflated on this path, so the return value is whatever an
                // earlier call left, null on a first call.
                new Handler().post(new TourNoInternetRunnable(this));
            } else {
                avenirFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir.ttf");
                avenirHeavyFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir-heavy.ttf");
                helveticaFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/helvetica.ttf");
                rootView = inflater.inflate(R.layout.fragment_how_it_works_pager, container, false);
                // The adapter reads images from this fragment and inflates pages with the
                // activity's layout inflater.
                adapter = new TourPagerAdapter(this, getActivity());
                pager = (ViewPager) rootView.findViewById(R.id.pager);
                pager.setAdapter(adapter);

                Button tourButton = (Button) rootView.findViewById(R.id.tg_btn_use_now);
                tourButton.setTypeface(avenirHeavyFont);
                tourButton.setOnClickListener(new TourButtonClickListener(this));

                // false keeps the normal drawing order of pages while the fade-in transformer
                // runs.
                pager.setPageTransformer(false, new TransitionPageTransformer(this, TransitionType.FADEIN));
                CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.titles);
                // The indicator is bound after the pager has its adapter, because it takes the
                // page count from that adapter.
                indicator.setViewPager(pager);

                trackScreen(screenName);

            }
        } else {
            // Uses the application context because getActivity() may be null on this path.
            new ErrorReportTask(MyApplication.getContext().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), "getactivity null").execute();
            MyApplication.restartApp(getActivity());
        }
        return rootView;
    }

}
