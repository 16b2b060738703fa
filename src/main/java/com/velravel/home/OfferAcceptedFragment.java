/*
 * Shows one accepted offer, picked by the oid argument, and lets the user refresh it by swiping.
 * On creation it checks connectivity. When online, it styles the labels, wires the section toggles
 * and starts an OfferResponseTask to fill the views, guarded by TimeoutRetryRunnable, then
 * TimeoutExitRunnable, then ExitRunnable. When offline, it hands off to NoInternetRedirect2.
 * Package-level fields such as rootView, product, retried and logTag are shared with those tasks,
 * runnables and click listeners, and sendScreenView and sendEvent report to the app's analytics
 * tracker, tagged with the customer id from prefs.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velravel.buyer.MyApplication;
import com.velravel.buyer.R;
import com.velravel.misc.Coupon;
import com.velravel.misc.Product;

import java.util.ArrayList;
import java.util.List;

public class OfferAcceptedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    Typeface avenirTypeface;
    Typeface avenirHeavyTypeface;
    Typeface helveticaTypeface;

    private final int sectionKeyFeatures = 1;
    private final int sectionSpecification = 2;
    private final int sectionDescription = 3;
    private final int sectionSeller = 4;

    private final int tabKeyFeatures = 1;
    private final int tabSpecification = 2;
    private final int tabDescription = 3;
    private final int tabSeller = 4;

    private final int sectionCount = 5;

    private final int stateOne = 1;
    private final int stateTwo = 2;

    private final String screenName = "-OFFER INFO-";

    /**
     * Filled in onCreateView after the null guard; the tracking methods read customerProfileIdKey
     * from it, defaulting to 0, and catch the exception if it is still null.
     */
    SharedPreferences prefs;
    /**
     * Taken from the oid argument; Bundle.getInt gives 0 when the key is absent.
     */
    int offerId;

    LinearLayout wrapLayout;
    final String logTag = OfferAcceptedFragment.class.getSimpleName();
    /**
     * Stays null if onCreateView takes the null-guard branch, and is what that method returns.
     */
    View rootView = null;

    LinearLayout detailLayout;

    /**
     * Read by the call and navigate listeners for their event labels, so it must be set before
     * either button is clicked.
     */
    Product product = null;
    Coupon negotiation = null;

    TextView listPriceView = null;
    TextView offerPriceView = null;
    TextView offerPriceLessView = null;
    TextView negotiationIdView = null;
    TextView titleView = null;

    int offerPrice = 0;
    int listPrice = 0;

    ImageButton callButton = null;
    ImageButton navigateButton = null;

    int sectionIndex = 0;

    boolean loading = false;
    /**
     * Row i here is what OfferInfoToggleListener receives as index i; sectionNames, sectionTextIds
     * and sectionIconIds follow the same order.
     */
    private int[] sectionLayoutIds = new int[]{
            R.id.rowProdKeyFeaturesOffer,
            R.id.rowProdSpec,
            R.id.rowProdDesc,
            R.id.rowProdSellerInfo

    };

    private ViewPager pager;
    com.velravel.misc.ImagePagerAdapter pagerAdapter;

    String[] sectionNames = new String[]{
            "KeyFeatures",
            "ProductSpecification",
            "Description",
            "SellerInfo"
    };

    int[] sectionTextIds = new int[]{
            R.id.textProdKeyFeaturesOfferDetail,
            R.id.textProdSpecDetail,
            R.id.textProdDescDetail,
            R.id.textProdSellerDetail
    };

    int[] sectionIconIds = new int[]{
            R.id.iconProdKeyFeaturesOffer,
            R.id.iconProdSpec,
            R.id.iconProdDesc,
            R.id.iconProdSellerInfo
    };

    int defaultDiscount = 250;
    ImageView imageView = null;

    View sectionView = null;
    View detailView = null;
    int maxLines = 10;

    /**
     * Appends the customer id, so -OFFER INFO- OID(42) becomes -OFFER INFO- OID(42) USER(7); any
     * exception, such as from a detached fragment's null activity, is printed and ignored so
     * tracking cannot break the screen.
     */
    private void sendScreenView(final String screenName) {

        try {
            Tracker tracker = ((MyApplication)
                    getActivity().getApplication()).getTracker(com.velravel.buyer.TrackerType.APP_TRACKER);
            tracker.setScreenName(screenName + " USER(" + prefs.getString("customerProfileIdKey", "0") + ")");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the call and navigate listeners and by onRefresh. It first renames the tracker's
     * screen to the offer and user, e.g. Offer Response Oid(42) User(7), so the event carries that
     * screen; failures are printed and ignored as in sendScreenView.
     */
    final void sendEvent(final String category, final String action, final String label) {
        try {
            Tracker tracker = ((MyApplication)
                    getActivity().getApplication()).getTracker(com.velravel.buyer.TrackerType.APP_TRACKER);
            tracker.setScreenName("Offer Response Oid(" + offerId + ")" + " User(" + prefs.getString("customerProfileIdKey", "0") + ")");
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These are created only on the connected path of onCreateView, so they stay null when
     * offline.
     */
    SwipeRefreshLayout swipeContainer = null;
    List<Button> responseButtons = null;
    boolean revisedOfferAccepted = false;

    List<String[]> images = null;

    /**
     * Starts another OfferResponseTask on swipe without posting a timeout watchdog, unlike
     * onCreateView.
     */
    @Override
    public void onRefresh() {
        new OfferResponseTask(this, rootView, getActivity().getApplicationContext()).execute();
        sendEvent("OFFER INFO", "Swipe Refresh", "");
    }

    /**
     * Set by TimeoutRetryRunnable after its one retry; checked in onCreateView so a recreated view
     * does not start a second watchdog chain.
     */
    boolean retried = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // If any of these is null the view is not built: an error is reported through the
        // application context's prefs, the app is restarted, and rootView is returned as it
        // stands, null on a first call.
        if(getActivity() == null || inflater == null || container == null) {

            new com.velravel.misc.ErrorReportTask(MyApplication.getContext().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), "getactivity null").execute();
            MyApplication.restartApp(getActivity());

        }else {


            getActivity().getActionBar().show();

            prefs = getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE);
            offerId = getArguments().getInt("oid");

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_offer_accepted, container, false);
            wrapLayout = (LinearLayout) rootView.findViewById(R.id.ll_wrap);
            wrapLayout.setVisibility(View.GONE);

            pagerAdapter = new com.velravel.misc.ImagePagerAdapter(getActivity());
            pager = (ViewPager) rootView.findViewById(R.id.pager);

            pager.setAdapter(pagerAdapter);


            // First check for network availability
            ConnectivityManager cm =
                    (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // isConnectedOrConnecting counts a network still coming up as online; a null
            // NetworkInfo means no active network.
            boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();


            if (isConnected) {

                // The fonts are loaded only when online, so the typeface fields stay null on the
                // offline path.
                avenirTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir.ttf");
                avenirHeavyTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir-heavy.ttf");
                helveticaTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/helvetica.ttf");

                swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

                swipeContainer.setOnRefreshListener(this);

                responseButtons = new ArrayList<Button>();

                negotiationIdView = (TextView) rootView.findViewById(R.id.label_negotiation_id);
                listPriceView = (TextView) rootView.findViewById(R.id.pd_list_price);
                offerPriceView = (TextView) rootView.findViewById(R.id.pd_offer_price);
                offerPriceView.setTypeface(avenirTypeface);

                offerPriceLessView = (TextView) rootView.findViewById(R.id.pd_offer_price_less);
                offerPriceLessView.setTypeface(avenirHeavyTypeface);

                ((TextView) rootView.findViewById(R.id.tv_originalOffer)).setTypeface(avenirTypeface);

                ((TextView) rootView.findViewById(R.id.label_currency)).setTypeface(avenirTypeface);
                ((TextView) rootView.findViewById(R.id.label_list_price)).setTypeface(avenirTypeface);
                ((TextView) rootView.findViewById(R.id.label_offer_price)).setTypeface(avenirTypeface);
                ((TextView) rootView.findViewById(R.id.label_less_price)).setTypeface(avenirTypeface);
                ((TextView) rootView.findViewById(R.id.label_offer_price_info)).setTypeface(avenirTypeface);
                ((TextView) rootView.findViewById(R.id.label_product_key_features_offer)).setTypeface(avenirTypeface);
                ((TextView) rootView.findViewById(R.id.label_product_specifications)).setTypeface(avenirTypeface);
                ((TextView) rootView.findViewById(R.id.label_product_description)).setTypeface(avenirTypeface);
                ((TextView) rootView.findViewById(R.id.label_product_sellers)).setTypeface(avenirTypeface);

                // Passes the application context, which outlives the activity, alongside this
                // fragment and the inflated root.
                OfferResponseTask task = new OfferResponseTask(this, this.rootView, getActivity().getApplicationContext());
                task.execute();

                if (!retried) {
                    // Posted on the main thread's handler: 10 s later TimeoutRetryRunnable checks
                    // this task and, if it is still running, retries it once.
                    new Handler().postDelayed(new TimeoutRetryRunnable(this, task), 10000);
                }

                // Each section row gets a toggle listener carrying its index into the parallel
                // section arrays.
                for (int index = 0; index < sectionLayoutIds.length; ++index) {
                    ((RelativeLayout) rootView.findViewById(sectionLayoutIds[index])).setOnClickListener(new OfferInfoToggleListener(this, index));
                }

                sendScreenView(screenName + " OID(" + offerId + ")");

            } else {
                // Posted rather than run directly, so the redirect happens after onCreateView has
                // returned its view.
                new Handler().post(new NoInternetRedirect2(this));
            }

        }
        return rootView;
    }

}
