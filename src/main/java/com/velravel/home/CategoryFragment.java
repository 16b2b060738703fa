/*
 * Builds a category screen. onCreateView reads the category argument and wires a ViewPager to a
 * SliderAdapter with a circle indicator. It then either posts an offline runnable or starts
 * CategoryInfoTask, plus a CategoryTimeoutRunnable ten seconds later. The public create* methods
 * are view factories: one builds a subcategory header followed by its brand rows, handing clicks
 * to SubcategoryToggleListener and BrandTagListener, and one builds a slider product card. Fields
 * such as prefs, category and avenirHeavyFont are set in onCreateView and are package-private, so
 * classes in this package built with this fragment can read them.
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velravel.buyer.MyApplication;
import com.velravel.buyer.R;
import com.velravel.buyer.TrackerType;
import com.velravel.misc.ErrorReportTask;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {

    final String tag = HomeFragment.class.getSimpleName();
    View rootView = null;
    private final String screenPrefix = "-CATEGORY-";
    private Typeface avenirFont, helveticaFont;
    /**
     * Loaded in onCreateView's online branch and applied to the section labels and brand rows; it
     * stays null until then.
     */
    Typeface avenirHeavyFont;
    /**
     * Opened in onCreateView; both tracking methods read the customer profile id from it, with "0"
     * when the key is absent.
     */
    SharedPreferences prefs;
    /**
     * Taken from the "category" fragment argument in onCreateView and used in every screen name
     * this class sends.
     */
    String category = null;
    String subcategory = null;
    LinearLayout wrapLayout;
    TextView mostNegotiatedLabel = null;
    private ViewPager pager;
    SliderAdapter adapter;
    List list = null;
    /**
     * Checked before the timeout is scheduled; it starts false and nothing in this class sets it,
     * so the timeout is posted on every online onCreateView unless another class in the package
     * has set it.
     */
    boolean categoryLoaded = false;

    public CategoryFragment() {
        // Empty constructor required for fragment subclasses
    }

    /**
     * Sends a screen-view hit after appending the profile id; any exception, such as a detached
     * activity or prefs not yet opened, is printed and dropped so analytics cannot break the
     * screen.
     */
    private void trackScreen(String screen) {
        try {
            Tracker t = ((MyApplication) getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);
            t.setScreenName(screen + " USER(" + prefs.getString("customerProfileIdKey", "0") + ")");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen name is built from the fragment's category, which the category parameter shadows.
     */
    final void trackEvent(String category, String action, String label) {
        // A null activity, a null prefs or a tracker failure is caught below and only printed.
        try {
            Tracker t = ((MyApplication) getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);
            // Build and send an Event.

            t.setScreenName("Category Cat(" + this.category + ") User(" + prefs.getString("customerProfileIdKey", "0")+ ")");

            t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one brand row without attaching it (attachToRoot false), so the caller decides
     * where it goes; a blank or whitespace-only label leaves the layout's own text and font, and a
     * null label throws from trim().
     */
    public View createInnerItemView(String label, ViewGroup container) {
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.subcategory_inner_item, container, false);
        /**
         * #label below, to set brand label incase not empty.
         */
        if (label.trim().length() > 0) {
            TextView name = (TextView) view.findViewById(R.id.subcategory_inner_item);
            name.setText(label);
            name.setTypeface(avenirHeavyFont);
        }
        return view;
    }

    /**
     * Adds a subcategory header to parent, then one brand row per brandnamelist entry directly
     * after it, and returns the header, which is already attached and must not be added again. For
     * example, two brands give parent three new children in order: header, brand 0, brand 1.
     */
    public View createSubcategoryView(final String label, final String subcatuid, JSONObject data,
                                      LinearLayout parent, ViewGroup container) {
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.subcategory_item, container, false);
        final ImageView arrowIfNecessary = (ImageView) view.findViewById(R.id.subcategory_item_img);

        /**
         * #label below, to set subcategory label incase not empty.
         */
        if (label.trim().length() > 0) {
            TextView name = (TextView) view.findViewById(R.id.subcategory_item);
            name.setText(label);
        }
        // The header goes in first so the brand rows added next sit below it in the same
        // LinearLayout.
        parent.addView(view);
        // Collects only this subcategory's brand rows, so the toggle listener set on the header
        // acts on exactly these children and the arrow image.
        List<View> children = new ArrayList<View>();

        try {
            final JSONArray arr = data.getJSONArray("brandnamelist");
                /*#first add inner views if any,to indicate brandtag.*/
            for (int j = 0; j < arr.length(); ++j) {
                // Brand text is uppercased for display, while the listener below receives the
                // original title.
                View childView = createInnerItemView(arr.getJSONObject(j).getString("title").toUpperCase(),
                        container);
                children.add(childView);
                parent.addView(childView);
                final String btUid = arr.getJSONObject(j).getString("uid");
                final String title = arr.getJSONObject(j).getString("title");
                // Each brand row's listener carries the subcategory label and uid plus that
                // brand's title and uid.
                childView.setOnClickListener(new BrandTagListener(this, label, subcatuid, title, btUid));
            }
        } catch (JSONException e) {
            // A missing brandnamelist, title or uid aborts with a RuntimeException; the header and
            // any brand rows already added to parent stay there.
            Log.e("JSONException", "NK Error: " + e.toString());
            throw new RuntimeException(e);
        }

        /**
         * #toggling view, clicking for arrow img if exists.
         */
        view.setOnClickListener(new SubcategoryToggleListener(this, children, arrowIfNecessary,
                subcatuid));
        return view;
    }

    /**
     * Builds a slider card from one product object without attaching it. Title, seller count and
     * price are filled only when title is non-null, and then seller_count and list_price must be
     * integers or the JSONException is rethrown as a RuntimeException; the image is loaded
     * separately when url is non-null.
     */
    public View createProductSliderItem(JSONObject data, ViewGroup container) {
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.horizontal_product_slider_item, container, false);

        try {
            if (!data.isNull("title")) {
                String title = data.getString("title");
                TextView titlView = (TextView) view.findViewById(R.id.tg_title);
                titlView.setText(title);

                // The seller count is the integer, a space, then the seller_count_text_1 string;
                // for example, 3 becomes "3 " followed by that text.
                String sellerCount = String.valueOf(data.getInt("seller_count")) + " " + getText(R.string.seller_count_text_1);
                TextView sellerView = (TextView) view.findViewById(R.id.tg_sellers_count);
                sellerView.setText(sellerCount);

                // DecimalFormat takes its grouping size from the last group in the pattern, here
                // three digits, so 1234567 renders as "INR 1,234,567" in a locale with comma
                // separators.
                String listPrice = "INR " + new DecimalFormat("##,##,##0").format(data.getInt("list_price"));
                TextView priceView = (TextView) view.findViewById(R.id.tg_list_price);
                priceView.setText(listPrice);
            }
        /* set product image */
            if (!data.isNull("url")) {
                String tgImgUrl = data.getString("url");
                ImageView tgImg = (ImageView) view.findViewById(R.id.tg_icon);
                // The url value is appended straight to the fixed CDN host, so it must carry its
                // own leading slash; Picasso fetches asynchronously and fills tgImg later.
                Picasso.with(getActivity()).load("http://cdn.shopco.example" + tgImgUrl).into(tgImg);
            }
        }
        catch (JSONException e) {
            Log.e("JSONException", "NK Error: " + e.toString());
            throw new RuntimeException(e);
        }

        return view;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(tag, "NK FragmentCategory onCreateView");

        // All setup needs an activity, an inflater and a container; if any is missing, the else
        // branch reports the error and restarts the app, and rootView is returned unchanged, which
        // is null on a first call.
        if (this.getActivity() != null && inflater != null && container != null) {
            this.getActivity().getActionBar().show();
            prefs = this.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE);

            // getArguments() must be non-null here; a fragment created without arguments throws at
            // this line.
            category = getArguments().getString("category");

            rootView = inflater.inflate(R.layout.fragment_category, container, false);

            wrapLayout = (LinearLayout) rootView.findViewById(R.id.ll_wrap);
            // The main content starts hidden, and nothing in this class makes it visible again.
            wrapLayout.setVisibility(View.GONE);

            // The adapter and indicator are wired before the connectivity check, so the pager
            // exists even on the offline path.
            adapter = new SliderAdapter(this, this.getActivity());

            pager = (ViewPager) rootView.findViewById(R.id.pager);

            pager.setAdapter(adapter);

            CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.titles);
            indicator.setViewPager(pager);


            ConnectivityManager cm =
                    (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network means no connection at all; a network that is still connecting
            // counts as online.
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            if (!isConnected) {
                // Handler() binds to the calling thread's looper, so the offline runnable runs
                // after onCreateView returns rather than during view creation.
                Handler noInternetHandler = new Handler();
                noInternetHandler.post(new HomeNoInternetRunnable(this));
            }
            else {
                // Fonts load only on the online path; avenirHeavyFont has to be set before brand
                // rows are created for them to pick it up.
                avenirFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir.ttf");
                avenirHeavyFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir-heavy.ttf");
                helveticaFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/helvetica.ttf");

                TextView subCatLabel = (TextView) rootView.findViewById(R.id.label_sub_categories);
                subCatLabel.setTypeface(avenirHeavyFont);

                mostNegotiatedLabel = (TextView) rootView.findViewById(R.id.label_most_negotiated);
                mostNegotiatedLabel.setTypeface(avenirHeavyFont);

                CategoryInfoTask categoryTask = new CategoryInfoTask(this, container, rootView);
                categoryTask.execute();

                // Posts CategoryTimeoutRunnable 10000 ms (ten seconds) later on this thread's
                // looper, holding the running task and the container; it is posted only while
                // categoryLoaded is false.
                if (!categoryLoaded) {
                    Handler slowInternetHandler = new Handler();
                    slowInternetHandler.postDelayed(
                            new CategoryTimeoutRunnable(this, categoryTask, container), 10000L);
                }

                // For category "shoes" and profile id 42, this sends the screen "-CATEGORY-
                // CAT(shoes) USER(42)".
                trackScreen(screenPrefix + " CAT(" + category + ")");

            }
        }
        else {
            //crash
            new ErrorReportTask(MyApplication.getContext().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE),
                    "getactivity null").execute();
            // getActivity() is passed here even when a null activity is what failed the guard.
            MyApplication.restartApp(this.getActivity());
        }

        return rootView;
    }
    
}
