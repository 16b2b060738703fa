/*
 * Shows one product's details and an offer form, and holds the state that the package's listeners
 * and watchdogs read and write directly. onCreateView reads the product id from the "pid" argument
 * and inflates the layout with the content wrapper hidden. With an active network, it loads fonts,
 * starts ProductInfoLoadTask, posts the DownloadTimeoutRetry watchdog, and wires the section rows,
 * the offer hint and the submit button. Without one, it posts NoInternetRedirect3. Because the
 * listeners use fields such as prefs, productId and offerPriceField directly, those fields must be
 * set in onCreateView before any of the listeners run.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velravel.buyer.MyApplication;
import com.velravel.buyer.R;
import com.velravel.buyer.TrackerType;
import com.velravel.misc.ImagePagerAdapter;
import com.velravel.misc.Product;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class ProductInfoFragment extends Fragment {
	private final String screenTitle = "-PRODUCT INFO-";
    /**
     * Set in onCreateView from the "NegoPrefs" file; logEvent, logScreenView and
     * SubmitOfferClickListener read customer keys from it.
     */
    SharedPreferences prefs;
    /**
     * DownloadTimeoutRetry also uses this tag for its timeout log line.
     */
    final String tag = ProductInfoFragment.class.getSimpleName();

    String productId;

    View rootView = null;

    Typeface regularFont, helveticaFont;
    private Typeface heavyFont;

    Product product = null;

    EditText offerPriceField = null;
    TextView offerPriceLessView = null;

    /**
     * offerPrice is parsed by SubmitOfferClickListener from the price field with commas removed; 0
     * means no offer entered. SubmitOfferClickListener refuses any offer above listPrice.
     */
    int offerPrice = 0;
    int listPrice = 0;

    Button submitButton;

    LinearLayout wrapLayout, negotiatedInfoLayout;

    ImageButton galleryPrevButton = null, galleryNextButton = null;

    private ViewPager viewPager;
    ImagePagerAdapter adapter;
    int pagerIndex = 0;

    /**
     * While true, SubmitOfferClickListener refuses new submissions with an "already submitted"
     * toast.
     */
    boolean offerSubmitted = false;

    /**
     * rowIds, sectionNames, detailIds and iconIds are parallel: position i in each describes the
     * same section. They must keep the same order and length, because each row listener gets i as
     * its index.
     */
    private int[] rowIds = { R.id.rowProdKeyFeatures, R.id.rowProdSpec, R.id.rowProdDesc, R.id.rowProdSellerInfo };

    String[] sectionNames = { "KeyFeatures", "ProductSpecification", "Description", "SellerInfo" };

    int[] detailIds = { R.id.textProdKeyFeaturesDetail, R.id.textProdSpecDetail, R.id.textProdDescDetail,
            R.id.textProdSellerDetail };

    int[] iconIds = { R.id.iconProdKeyFeatures, R.id.iconProdSpec, R.id.iconProdDesc, R.id.iconProdSellerInfo };

    int defaultDiscount = 250;

    TextView priceInfoView = null;

    ImageView mapIcon = null;

    RelativeLayout etailerRow = null;

	View keyFeaturesView = null;

	View specificationsView = null;

	LinearLayout infoLayout = null;

	int retryCount = 10;

	List imageUrls;

	/**
	 * DownloadTimeoutRetry sets retried after the first timeout. SubmitOfferClickListener
	 * refreshes userVerified from prefs on every submit tap.
	 */
	boolean retried = false, userVerified = false;

    /**
     * Sends a screen view hit whose name ends with the customer profile id from prefs, or "0" if
     * none is stored. Any exception is printed and swallowed, so an analytics failure does not
     * stop the screen from being built.
     */
    private void logScreenView(String name) {
        try {
            Tracker tracker = ((MyApplication) getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);
            tracker.setScreenName(name + " USER(" + prefs.getString("customerProfileIdKey", "0") + ")");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Used by this package's listeners. The screen name is set to include the product id and
	 * profile id before each event, so events are tied to this product. Exceptions are swallowed,
	 * as in logScreenView.
	 */
	final void logEvent(String category, String action, String label) {
        try {
		Tracker tracker = ((MyApplication) getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);
		tracker.setScreenName("Product Info Prd(" + productId + ") User(" + prefs.getString("customerProfileIdKey", "0") + ")");
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; the
	 * product id comes from the arguments bundle instead.
	 */
	public ProductInfoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.i(tag, "FragmentProductInfo onCreateView");
		getActivity().getActionBar().show();

		prefs = getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE);
		// The fragment must be created with arguments containing the "pid" key.
		productId = getArguments().getString("pid");

		rootView = inflater.inflate(R.layout.fragment_product_info, container, false);

		wrapLayout = (LinearLayout) rootView.findViewById(R.id.ll_wrap);
		wrapLayout.setVisibility(View.GONE);

		adapter = new ImagePagerAdapter(getActivity());

		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		viewPager.setAdapter(adapter);
		CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.titles);
		indicator.setViewPager(viewPager);

		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network. A network that is still connecting
		// counts as available.
		boolean hasConnection = networkInfo != null && networkInfo.isConnectedOrConnecting();

		if (hasConnection) {

			regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir.ttf");
			heavyFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir-heavy.ttf");
			helveticaFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/helvetica.ttf");

			offerPriceField = (EditText) rootView.findViewById(R.id.pd_offer_price);
			offerPriceField.setTypeface(regularFont);

			offerPriceLessView = (TextView) rootView.findViewById(R.id.pd_offer_price_less);
			offerPriceLessView.setTypeface(regularFont);

			// Held in a final local so the watchdog can check this exact task's status after ten
			// seconds.
			final ProductInfoLoadTask task = new ProductInfoLoadTask(ProductInfoFragment.this);
			task.execute((new Void[] {}));

			// After a timeout retry, retried is true, so building the view again does not start a
			// second watchdog.
			if (!retried) {
				new Handler().postDelayed(new DownloadTimeoutRetry(ProductInfoFragment.this, task), 10000L);
			}

			// Each row's listener gets its index i, which ties row i to entry i of sectionNames,
			// detailIds and iconIds.
			for (int i = 0; i < rowIds.length; i++) {
				RelativeLayout layout = (RelativeLayout) rootView.findViewById(rowIds[i]);
				layout.setOnClickListener(new SectionToggleListener(ProductInfoFragment.this, i));
			}

			((TextView) rootView.findViewById(R.id.label_currency)).setTypeface(regularFont);
			((TextView) rootView.findViewById(R.id.label_list_price)).setTypeface(regularFont);
			((TextView) rootView.findViewById(R.id.label_offer_price)).setTypeface(regularFont);
			((TextView) rootView.findViewById(R.id.label_less_price)).setTypeface(regularFont);
			TextView offerPriceHint = ((TextView) rootView.findViewById(R.id.label_offer_price_info));

			offerPriceHint.setTypeface(regularFont);

			negotiatedInfoLayout = ((LinearLayout) rootView.findViewById(R.id.ll_negotiated_info));

			((TextView) rootView.findViewById(R.id.label_negotiated_info)).setTypeface(heavyFont);

			etailerRow = (RelativeLayout) rootView.findViewById(R.id.row_etailer_reference);
			((TextView) rootView.findViewById(R.id.tv_etailer_reference)).setTypeface(regularFont);

			((TextView) rootView.findViewById(R.id.label_product_key_features)).setTypeface(regularFont);
			((TextView) rootView.findViewById(R.id.label_product_specifications)).setTypeface(regularFont);
			((TextView) rootView.findViewById(R.id.label_product_description)).setTypeface(regularFont);
			((TextView) rootView.findViewById(R.id.label_product_sellers)).setTypeface(regularFont);

			offerPriceHint.setOnClickListener(new OfferPriceFocusListener(ProductInfoFragment.this));

			submitButton = (Button) rootView.findViewById(R.id.pd_submit);
			submitButton.setTypeface(heavyFont);
			submitButton.setOnClickListener(new SubmitOfferClickListener(ProductInfoFragment.this));

			mapIcon = (ImageView) rootView.findViewById(R.id.map_icon);

			// The screen view is logged only on the online path; the offline path logs nothing.
			logScreenView(screenTitle + " PRD(" + productId + ")");
		} else {
			// Posted rather than run directly, so the redirect happens after onCreateView has
			// returned its view.
			new Handler().post(new NoInternetRedirect3(ProductInfoFragment.this));
		}

		return rootView;
	}
}
