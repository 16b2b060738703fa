/*
 * Shows the buyer FAQ screen. onCreateView inflates the layout and checks for an active network.
 * When offline it posts NoInternetRunnable; when online it loads fonts, starts FaqInfoTask to fill
 * the list and records a screen view. The fonts and prefs fields are package-visible because
 * FaqInfoTask and NoInternetRunnable read them from the fragment. If the activity, inflater or
 * container is missing, it reports the error and restarts the app.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velravel.buyer.MyApplication;
import com.velravel.buyer.R;
import com.velravel.buyer.TrackerType;
import com.velravel.misc.ErrorReportTask;

public class FaqFragment extends Fragment {
    // Constants
    private final String screenName = "-FAQ-";
    private final String logTag = FaqFragment.class.getSimpleName();
    // Global Vars
    Typeface regularFont;
    /**
     * Set only on the online path; FaqInfoTask applies heavyFont to questions and regularFont to
     * answers.
     */
    Typeface heavyFont;
    /**
     * Set in onCreateView; trackScreen and FaqInfoTask read it, so both need onCreateView to have
     * run first.
     */
    SharedPreferences prefs;
    private View rootView = null;
    private Typeface helveticaFont;

    /**
     * Appends " USER(<profile id>)" to the name, e.g. "-FAQ- USER(42)", using "0" when no id is
     * stored. Any failure is printed and ignored, so analytics problems don't stop the screen from
     * loading.
     */
    private void trackScreen(String screenName) {
        try {
            Tracker t = ((MyApplication) getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);
            String user = " USER(" + prefs.getString("customerProfileIdKey", "0") + ")";
            t.setScreenName(screenName + user);
            t.send(new HitBuilders.ScreenViewBuilder().build());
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
        // Allows fragment specific menu items
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.i(logTag, "FragmentHome onCreateView");

        // If any of the three is null, the error branch is taken and the method returns whatever
        // rootView holds, null on a first call.
        if (getActivity() != null && inflater != null && container != null) {

            // Show Actionbar.
            getActivity().getActionBar().show();

            prefs = getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE);
            rootView = inflater.inflate(R.layout.fragment_faq, container, false);

            // Check Internet
            int offline = 0;
            ConnectivityManager connectMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
            // Offline means there is no active network, or it is neither connected nor connecting.
            if (mNetworkInfo == null || !mNetworkInfo.isConnectedOrConnecting()) offline = 1;
            if (offline == 1) {
                // Posted rather than run directly, so the activity switch happens after
                // onCreateView has returned.
                new Handler().post(new NoInternetRunnable(this));
            } else {
                regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir.ttf");
                heavyFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir-heavy.ttf");
                helveticaFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/helvetica.ttf");

                rootView = inflater.inflate(R.layout.fragment_faq, container, false);

                TextView fragTitle = (TextView) rootView.findViewById(R.id.faq_title);
                fragTitle.setTypeface(heavyFont);

                // The task gets the inflated rootView and fills its faq_list once the response
                // arrives.
                new FaqInfoTask(this, container, rootView).execute();
                trackScreen(screenName);
            }
        } else {
            new ErrorReportTask(MyApplication.getContext().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), "getactivity null").execute();
            MyApplication.restartApp(getActivity());
        }
        return rootView;
    }
}
