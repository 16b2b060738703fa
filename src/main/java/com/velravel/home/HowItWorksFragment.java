/*
 * Displays the how-it-works layout with the action bar visible. onCreateView loads the NegoPrefs
 * preferences and checks connectivity. With no active network it posts
 * HowItWorksNoInternetRunnable; otherwise it applies the bundled fonts to the title and step texts
 * and sends a screen view to the analytics tracker. When the activity, inflater or container is
 * missing, it files an error report and asks the application to restart instead.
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

public class HowItWorksFragment extends Fragment {

    /**
     * Assigned in onCreateView; trackScreen reads the profile id from it, so tracking before that
     * point falls into trackScreen's catch.
     */
    SharedPreferences prefs;
    /**
     * Sent as the screen name, followed by the user's profile id.
     */
    private final String screenName =  "-HOW-IT-WORKS-";
    private Typeface avenirFont, avenirHeavyFont, helveticaFont;
    private final String logTag = HowItWorksFragment.class.getSimpleName();
    private View rootView = null;



    /**
     * Tags the screen view with the stored customerProfileIdKey, or "0" when none is stored, for
     * example "-HOW-IT-WORKS- USER(0)". Any exception, including a null activity or prefs, is
     * printed and swallowed.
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
        // All three must be present, because the body uses the activity for the action bar,
        // preferences and connectivity and the inflater and container for the layout.
        if(getActivity() !=null && inflater !=null && container != null) {
            getActivity().getActionBar().show();
            // Loaded before the connectivity check so trackScreen can read it later in this call.
            prefs = getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE);
            rootView = inflater.inflate(R.layout.fragment_how_it_works, container, false);

            ConnectivityManager cm = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network; a network that is still
            // connecting counts as connected.
            if (netinfo == null || !netinfo.isConnectedOrConnecting()) {
                // The switch to the no-internet screen is posted, not run inline, so it happens
                // after onCreateView returns. The rootView inflated above is still returned.
                new Handler().post(new HowItWorksNoInternetRunnable(this));
            } else {
                // Typefaces are built from assets each time the view is created.
                avenirFont = Typeface.createFromAsset(getActivity().getAssets(),"fonts/avenir.ttf");
                avenirHeavyFont = Typeface.createFromAsset(getActivity().getAssets(),"fonts/avenir-heavy.ttf");
                helveticaFont = Typeface.createFromAsset(getActivity().getAssets(),"fonts/helvetica.ttf");
                rootView = inflater.inflate(R.layout.fragment_how_it_works, container, false);
                ((TextView) rootView.findViewById(R.id.how_title)).setTypeface(avenirHeavyFont);

                ((TextView) rootView.findViewById(R.id.how_1_right_text_1)).setTypeface(avenirFont);
                ((TextView) rootView.findViewById(R.id.how_1_right_text_2)).setTypeface(avenirFont);

                ((TextView) rootView.findViewById(R.id.how_2_right_text_1)).setTypeface(avenirFont);
                ((TextView) rootView.findViewById(R.id.how_2_right_text_2)).setTypeface(avenirFont);

                ((TextView) rootView.findViewById(R.id.how_3_right_text_1)).setTypeface(avenirFont);
                ((TextView) rootView.findViewById(R.id.how_3_right_text_2)).setTypeface(avenirFont);

                // Sent only on the connected path, after the layout is ready.
                trackScreen(screenName);



            }
        } else {
            // Uses the application context because getActivity() may be null on this path.
            new ErrorReportTask(MyApplication.getContext().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), "getactivity null").execute();
            MyApplication.restartApp(getActivity());
        }
        // On the failure path rootView keeps whatever an earlier call left in it, which is null on
        // a first call.
        return rootView;
    }

}
