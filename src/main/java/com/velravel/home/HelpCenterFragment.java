/*
 * Shows the help center menu. onCreateView opens the NegoPrefs preferences, then either posts
 * NoInternetRedirectTask when offline or styles five rows. In the online case it attaches a
 * HelpCenterClickListener to each row, keyed by that row's own id, and records a screen view. The
 * listeners call back into trackEvent, which needs prefs from onCreateView. If the activity,
 * inflater or container is missing, an error report is sent and restartApp shows a toast,
 * schedules a relaunch and finishes the activity.
 */
package com.velravel.home;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

public class HelpCenterFragment extends Fragment {
    private final String tag = HelpCenterFragment.class.getSimpleName();
    private final String screenPrefix = "-HELP CENTER-";
    private Typeface avenirFont, helveticaFont, avenirHeavyFont;
    private View rootView = null;
    /**
     * Set in onCreateView before any listener exists; trackScreen and trackEvent read
     * customerProfileIdKey from it, with "0" when the key is absent.
     */
    SharedPreferences prefs;
    private boolean pending = false;

    /**
     * Sends one screen-view hit named from the given screen and the profile id; exceptions are
     * printed and swallowed.
     */
    private void trackScreen(String screen) {
        try {
            Tracker t = ((MyApplication) this.getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);
            t.setScreenName(screen + " USER(" + prefs.getString("customerProfileIdKey", "0") + ")");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike trackScreen, the screen name is fixed to the help center plus the profile id, and the
     * caller's category, action and label go into the event; HelpCenterClickListener calls it with
     * an empty label.
     */
    final void trackEvent(String category, String action, String label) {
        try {
            Tracker t = ((MyApplication) getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);
            // Build and send an Event.

            t.setScreenName("Help Center" + " User(" + prefs.getString("customerProfileIdKey", "0")+ ")");

            t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a crash toast on a separate thread, schedules the launcher intent to fire 2000 ms from
     * now, waits 1000 ms, then finishes the activity, if there is one, so the alarm relaunches the
     * app.
     */
    public void restartApp() {
        // The toast runs on its own looper thread, so it can show while this thread sleeps below.
        CrashToastThread toastThread = new CrashToastThread(this);
        toastThread.start();
        PackageManager pm = MyApplication.getContext().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(MyApplication.getContext().getPackageName());
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any matching earlier pending intent
        // before creating this one, so after repeated restarts only the newest alarm can fire.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)MyApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake a sleeping device; the launch is due 2000 ms
        // after now.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, pendingIntent);

        try {
            // Blocks the calling thread for 1000 ms, which from onCreateView is the UI thread; an
            // interrupt just ends the wait early.
            Thread.sleep(1000);
        }
        catch (InterruptedException e1) {

        }
        // The fragment may have no activity in the case this method is called from.
        if (this.getActivity() != null) this.getActivity().finish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(tag, "NK FragmentHelpCenter - onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(tag, "NK FragmentHelpCenter onCreate");
        super.onCreate(savedInstanceState);

        // Declares that this fragment takes part in the options menu, so the host calls its menu
        // callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(tag, "NK FragmentHelpCenter onCreateView");

        // Every row and tracking call depends on these three; otherwise the else branch runs and
        // rootView is returned as it is.
        if (this.getActivity() != null && inflater != null && container != null) {
            this.getActivity().getActionBar().show();
            prefs = this.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE);
            rootView = inflater.inflate(R.layout.fragment_help_center, container, false);

            ConnectivityManager cm =
                    (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            if (!isConnected) {
                Handler noInternetHandler = new Handler();
                // Posted rather than run inline, so the activity is finished only after
                // onCreateView has returned.
                noInternetHandler.post(new NoInternetRedirectTask(this));
            }
            else {
                // Fonts load only on the online path, and only the heavy face is applied in this
                // method.
                avenirFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir.ttf");
                avenirHeavyFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir-heavy.ttf");
                helveticaFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/helvetica.ttf");

                TextView helpFragTitle = (TextView) rootView.findViewById(R.id.help_center_title);
                helpFragTitle.setTypeface(avenirHeavyFont);

                TextView viewTour = (TextView) rootView.findViewById(R.id.help_center_tour);
                viewTour.setTypeface(avenirHeavyFont);
                // Each listener is given the same id as the row it is attached to, because the
                // listener switches on that stored id.
                viewTour.setOnClickListener(new HelpCenterClickListener(this, R.id.help_center_tour));

                TextView howItWorks = (TextView) rootView.findViewById(R.id.help_center_how_it_works);
                howItWorks.setTypeface(avenirHeavyFont);
                howItWorks.setOnClickListener(new HelpCenterClickListener(this, R.id.help_center_how_it_works));

                TextView faq = (TextView) rootView.findViewById(R.id.help_center_faq);
                faq.setTypeface(avenirHeavyFont);
                faq.setOnClickListener(new HelpCenterClickListener(this, R.id.help_center_faq));

                TextView contactUs = (TextView) rootView.findViewById(R.id.help_center_contact_us);
                contactUs.setTypeface(avenirHeavyFont);
                contactUs.setOnClickListener(new HelpCenterClickListener(this, R.id.help_center_contact_us));

                TextView velraVelWebsite = (TextView) rootView.findViewById(R.id.help_center_velravel_website);
                velraVelWebsite.setTypeface(avenirHeavyFont);
                velraVelWebsite.setOnClickListener(new HelpCenterClickListener(this, R.id.help_center_velravel_website));

                // With profile id 42, this records the screen "-HELP CENTER- USER(42)".
                trackScreen(screenPrefix);
            }
        }
        else {
            //crash
            new ErrorReportTask(MyApplication.getContext().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE),
                    "getactivity null").execute();
            // Reached when the activity, inflater or container was null.
            restartApp();
        }

        // Null when the guard failed and no earlier call had inflated the layout.
        return rootView;
    }

}
