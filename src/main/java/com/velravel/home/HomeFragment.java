/*
 * Builds the home page and starts its loading. onCreateView inflates fragment_home, connects
 * SliderAdapter to the pager and its circle indicator, and then branches on a connectivity check.
 * When offline, it posts HomeNoInternetRunnable. When online, it sets the section fonts, lists the
 * recently viewed products and starts HomeInfoLoadTask. RecentItemsAdapter reads preferences in
 * its constructor and avenirHeavyFont in getView, so both are set before it is created.
 */
package com.velravel.home;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.velravel.buyer.MyApplication;
import com.velravel.buyer.R;
import com.velravel.buyer.TrackerType;
import com.velravel.misc.ErrorReportTask;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: the gallery slider, the most negotiated products and the products this buyer
 * viewed lately. HomeInfoLoadTask fills the first two.
 */
public class HomeFragment extends Fragment {

    final String logTag = HomeFragment.class.getSimpleName();
    private final String screenName = "-HOME-";
    /**
     * Stays null when the activity, inflater or container is missing, and onCreateView then
     * returns null.
     */
    private View rootView = null;
    Typeface avenirHeavyFont;
    SharedPreferences preferences;
    List<String[]> galleryItems = null;
    SliderAdapter sliderAdapter;
    View galleryLayout;

    public HomeFragment() {
        // Empty constructor required for fragment subclasses
    }

    /**
     * Names the screen view after the screen plus the stored customer profile id, or "0" when none
     * is stored. Any failure, such as preferences still being null, is printed and dropped.
     */
    private void trackScreen(String screen) {
        try {
            Tracker t = ((MyApplication) getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);
            t.setScreenName(screen + " USER(" + preferences.getString("customerProfileIdKey", "0") + ")");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same tracker as trackScreen, but sends the event under the fixed screen name "Home
     * User(id)".
     */
    final void trackEvent(String category, String action, String label) {
        try {
            Tracker t = ((MyApplication) getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);
            t.setScreenName("Home User(" + preferences.getString("customerProfileIdKey", "0") + ")");
            t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a most negotiated card, as the department page does; its negotiate button is
     * tg_btn_negotiate.
     */
    public View createProductItem(JSONObject data, ViewGroup container) {
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.horizontal_product_slider_item, container, false);

        try {
            // Title, seller count and price are filled only when title is present; a card without
            // one still gets its image if url is set.
            if (!data.isNull("title")) {
                TextView titleView = (TextView) view.findViewById(R.id.tg_title);
                titleView.setText(data.getString("title"));
                titleView.setTypeface(avenirHeavyFont);

                TextView sellerView = (TextView) view.findViewById(R.id.tg_sellers_count);
                sellerView.setText(String.valueOf(data.getInt("seller_count")) + " " + getText(R.string.seller_count_text_1));

                TextView priceView = (TextView) view.findViewById(R.id.tg_list_price);
                // DecimalFormat uses only the last grouping interval, so this groups by three: a
                // list_price of 1234567 shows as "INR 1,234,567".
                priceView.setText("INR " + new DecimalFormat("##,##,##0").format(data.getInt("list_price")));
            }
            if (!data.isNull("url")) {
                ImageView icon = (ImageView) view.findViewById(R.id.tg_icon);
                // The "url" value is a path on the CDN host, as on the department page.
                Picasso.with(getActivity()).load("http://cdn.shopco.example" + data.getString("url")).into(icon);
            }
        }
        catch (JSONException e) {
            Log.e("JSONException", "NK Error: " + e.toString());
            // A missing or non-numeric seller_count or list_price reaches the caller as an
            // unchecked exception.
            throw new RuntimeException(e);
        }
        return view;
    }

    /**
     * One row per recently viewed product; the section stays hidden while there are none.
     */
    private void showRecentItems() {
        RecentItemsAdapter recentAdapter = new RecentItemsAdapter(this);
        LinearLayout recentList = (LinearLayout) rootView.findViewById(R.id.recent_list);
        // Rows are built and added straight into the LinearLayout, so every stored entry, up to
        // the ten RecentItemsAdapter keeps, exists at once.
        for (int i = 0; i < recentAdapter.getCount(); i++) {
            recentList.addView(recentAdapter.getView(i, null, recentList));
        }
        if (recentAdapter.getCount() > 0) {
            rootView.findViewById(R.id.ll_recently_viewed).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(logTag, "NK FragmentHome onCreateView");

        // Without all three the page cannot be built, so the else branch reports the error and
        // restarts the app.
        if (this.getActivity() != null && inflater != null && container != null) {
            // The tour hides the action bar before its button opens this screen.
            this.getActivity().getActionBar().show();
            // Set before showRecentItems runs, because RecentItemsAdapter loads its list from this
            // field.
            preferences = this.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE);

            rootView = inflater.inflate(R.layout.fragment_home, container, false);

            // The gallery stays hidden until HomeInfoLoadTask has filled the slider.
            galleryLayout = rootView.findViewById(R.id.ll_gallery);

            sliderAdapter = new SliderAdapter(this, this.getActivity());
            ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
            pager.setAdapter(sliderAdapter);
            CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.titles);
            // The pager already has its adapter before the indicator is attached to it.
            indicator.setViewPager(pager);

            ConnectivityManager cm =
                    (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as connected, so the page goes on to load.
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            if (!isConnected) {
                // The Handler belongs to the UI thread's looper, so the runnable runs only after
                // onCreateView has returned.
                Handler noInternetHandler = new Handler();
                noInternetHandler.post(new HomeNoInternetRunnable(this));
            }
            else {
                // Set only on the online path; when offline it stays null.
                avenirHeavyFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir-heavy.ttf");

                ((TextView) rootView.findViewById(R.id.label_home_most_negotiated)).setTypeface(avenirHeavyFont);
                ((TextView) rootView.findViewById(R.id.label_recently_viewed)).setTypeface(avenirHeavyFont);

                showRecentItems();

                // Started after the view, the slider adapter and the font are in place, and given
                // the container and root view to fill.
                new HomeInfoLoadTask(this, container, rootView).execute();

                // Ended by the row listeners when the buyer leaves for a product.
                FlurryAgent.logEvent("Home", true);
                // trackScreen appends the buyer's profile id to "-HOME-".
                trackScreen(screenName);
            }
        }
        else {
            //crash
            new ErrorReportTask(MyApplication.getContext().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE),
                    "getactivity null").execute();
            // The report above reads its preferences through the application context, since this
            // fragment's activity may be null on this path.
            MyApplication.restartApp(this.getActivity());
        }

        return rootView;
    }
}
