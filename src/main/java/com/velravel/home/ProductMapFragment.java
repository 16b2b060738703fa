/*
 * Shows a product's seller offers on a Google map. onCreateView reads the product from its
 * arguments, checks connectivity, finds the detail views and loads the map. setUpMap draws one
 * price marker and a circle per offer and stores each marker's details in markerInfo. It then
 * animates the camera to the offers' average position, or to a fixed default. MarkerClickListener
 * reads markerInfo and the view fields to fill the price box. The map is held statically, so
 * onDestroyView removes the map fragment and clears it, letting the next view creation load it
 * again.
 */
package com.velravel.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.velravel.buyer.MyApplication;
import com.velravel.buyer.R;
import com.velravel.buyer.TrackerType;
import com.velravel.misc.ErrorReportTask;
import com.velravel.misc.Offer;
import com.velravel.misc.Product;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductMapFragment extends Fragment {

	/**
	 * Static, so it outlives a single fragment instance. It is replaced on each inflate and
	 * returned from onCreateView whatever path was taken.
	 */
	private static View rootView;
	/**
	 * Null means the map still has to be fetched: loadMap and onViewCreated fetch only when it is
	 * null, and onDestroyView resets it.
	 */
	private static GoogleMap googleMap = null;
	private final String mapTagPrefix = "-GMAP-";

	SharedPreferences preferences;

	private final String logTag = ProductMapFragment.class.getSimpleName();
	Product product = null;
	TextView noSellersText = null, noSellersTapText = null;
	TextView priceText = null;
	TextView titleText = null;
	TextView addressText = null;
	ImageView callButton = null;
	ImageView navigateButton = null;
	RelativeLayout priceBox;
	RelativeLayout additionalOfferLayout;
	TextView additionalOfferText = null;
	/**
	 * Keys are markers returned by addMarker, values the eight-entry lists built in setUpMap. The
	 * raw type makes readers cast.
	 */
	Map markerInfo = new HashMap<Marker, ArrayList<String>>();

	/**
	 * Running sums while setUpMap loops, then averages. They stay null with no offers, which
	 * selects the default camera target.
	 */
	Double avgLatitude = null;
	Double avgLongitude = null;

	LatLng defaultLocation = null;

	public ProductMapFragment() {

	}

	/**
	 * Names the screen with the stored customer profile id, or "0" when none is stored. Any
	 * failure is printed and swallowed so analytics cannot break view creation.
	 */
	private void trackScreen(String screenName) {
		try {
			MyApplication application = (MyApplication) getActivity().getApplication();
			Tracker tracker = application.getTracker(TrackerType.APP_TRACKER);

			tracker.setScreenName(screenName + " USER("
					+ preferences.getString("customerProfileIdKey", "0") + ")");
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the screen name to this product and user before each event, so events from the click
	 * listeners are attributed to this map. It needs product and preferences set; otherwise the
	 * exception is swallowed.
	 */
	final void trackEvent(String category, String action, String label) {
		try {
			MyApplication application = (MyApplication) getActivity().getApplication();
			Tracker tracker = application.getTracker(TrackerType.APP_TRACKER);
			tracker.setScreenName("Map - Prd(" + product.getProductId()
					+ ") Title(" + product.getName()
					+ ") User("
					+ preferences.getString("customerProfileIdKey", "0") + ")");
			tracker.send(new HitBuilders.EventBuilder().setCategory(category)
					.setAction(action).setLabel(label).build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs googleMap, product and the detail views set before it runs.
	 */
	private void setUpMap() {

		Log.i(logTag, "setUpMap");

		try {
		googleMap.setMyLocationEnabled(true);
		List<Offer> offers = product.getOffers();

		IconGenerator iconFactory = null;
		avgLatitude = null;
		avgLongitude = null;
		// Clears the markers and circles from an earlier run; the averages are reset above so the
		// sums start fresh.
		googleMap.clear();

		iconFactory = new IconGenerator(this.getActivity());
		iconFactory.setStyle(4);
		iconFactory.setTextAppearance(this.getActivity(), R.style.mapPriceLabelWhite);

		LatLng sellerLatLong = null;
		// Coordinates are strings; a null or non-numeric one throws and is rethrown by the catch
		// below.
		for (int offercount = 0; offercount < offers.size(); offercount++) {
			MarkerOptions markerOptions = new MarkerOptions();

			sellerLatLong = new LatLng(Double.parseDouble(offers.get(offercount).getLatitude()),
					Double.parseDouble(offers.get(offercount).getLongitude()));

			markerOptions.position(sellerLatLong);
			markerOptions.title(offers.get(offercount).getSellerName());

			// A positive price is formatted with grouping, plus a star when there is an additional
			// offer; otherwise the label is blank. Example: 1500 becomes "1,500", or "1,500 *"
			// with an offer.
			if (offers.get(offercount).getSellerPrice() > 0) {
				if (offers.get(offercount).hasAdditionalOffer())
					markerOptions.icon(BitmapDescriptorFactory
							.fromBitmap(iconFactory.makeIcon(new DecimalFormat(
									"##,##,##0").format(
									offers.get(offercount).getSellerPrice())
									+ " *")));
				else
					markerOptions.icon(BitmapDescriptorFactory
							.fromBitmap(iconFactory.makeIcon(new DecimalFormat(
									"##,##,##0").format(
									offers.get(offercount).getSellerPrice()))));
			} else
				markerOptions
						.icon(BitmapDescriptorFactory.fromBitmap(iconFactory
								.makeIcon("")));

			// Each seller gets a 1000 m circle around its position.
			CircleOptions circleOptions = new CircleOptions()
					.center(sellerLatLong) // set center
					.radius(1000) // set radius in meters
					.strokeWidth(1).strokeColor(Color.BLUE)
					.fillColor(Color.parseColor("#3366CCFF"));

			googleMap.addCircle(circleOptions);

			// The index order is what MarkerClickListener reads: 0 name, 1 address, 2 formatted
			// price, 3 contact, 4 map link, 5 "true" or "false", 6 offer description, 7 offer
			// value. A zero price formats as "0", which the listener treats as no price.
			ArrayList<String> data = new ArrayList<String>();
			data.add(0, offers.get(offercount).getSellerName());
			data.add(1, offers.get(offercount).getAddress());
			data.add(2, new DecimalFormat("##,##,##0").format(offers.get(offercount).getSellerPrice()));
			data.add(3, offers.get(offercount).getContact());
			data.add(4, offers.get(offercount).getMapLink());
			data.add(5, String.valueOf(offers.get(offercount).hasAdditionalOffer()));
			data.add(6, offers.get(offercount).getAdditionalOfferDescription());
			data.add(7, String.valueOf(offers.get(offercount).getAdditionalOfferValue()));
			Marker marker = googleMap.addMarker(markerOptions);
			markerInfo.put(marker, data);

			// Example: offers at latitudes 12.0 and 14.0 sum to 26.0, which becomes 13.0 after the
			// division below.
			if (avgLatitude != null)
				avgLatitude += Double.parseDouble(offers.get(offercount).getLatitude());
			else
				avgLatitude = Double.parseDouble(offers.get(offercount).getLatitude());

			if (avgLongitude != null)
				avgLongitude += Double.parseDouble(offers.get(offercount).getLongitude());
			else
				avgLongitude = Double
						.parseDouble(offers.get(offercount).getLongitude());
		}

		// The guard avoids dividing null sums when there are no offers.
		if (offers.size() > 0) {
			avgLatitude  = avgLatitude / (double) offers.size();
			avgLongitude = avgLongitude / (double) offers.size();
			Log.i(logTag, "runningLatAvg: " + avgLatitude + "runningLongAvg: "
					+ avgLongitude);
		}

		CameraUpdate update = null;
		String text = "No Sellers Available";
		// Example: three offers give "3 Sellers Available", and the tap hint is shown only when
		// there is at least one offer.
		if (offers.size() > 0) {
			text = String.valueOf(offers.size()) + " Sellers Available";
			noSellersTapText.setVisibility(View.VISIBLE);
		}

		noSellersText.setVisibility(View.VISIBLE);
		noSellersText.setText(text);

		// Both camera targets use zoom 11.
		if (avgLatitude != null) {
			update = CameraUpdateFactory.newLatLngZoom(
					new LatLng(avgLatitude, avgLongitude), 11.0f);
			googleMap.animateCamera(update, new LatLngCameraCallback(this));
		} else {
			update = CameraUpdateFactory.newLatLngZoom(defaultLocation,
					11.0f);
			googleMap.animateCamera(update, new DefaultCameraCallback(this));
		}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown after printing so onCreateView's catch can report it and leave the screen.
			throw e;
		}
	}

	private void bindMarkerClick() {
		// Clicks go to MarkerClickListener, which reads markerInfo and the view fields of this
		// instance.
		googleMap.setOnMarkerClickListener(new MarkerClickListener(this));
	}

	public void loadMap() {
		SupportMapFragment supportMapFragment = null;
		// The nested map fragment is looked up by id. getMap may return null before the map is
		// ready; setUpMap is then skipped and onViewCreated tries again.
		if (googleMap == null) {
			supportMapFragment = (SupportMapFragment) getFragmentManager()
					.findFragmentById(R.id.location_map);

			googleMap = supportMapFragment.getMap();

			if (googleMap != null)
				setUpMap();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without an activity, inflater or container, it reports an error and restarts the app;
		// rootView is still returned.
		if (getActivity() == null || inflater == null || container == null) {
			new ErrorReportTask(MyApplication.getContext().getSharedPreferences(
					"NegoPrefs", Context.MODE_PRIVATE),
					"getactivity null").execute();
			
			MyApplication.restartApp(getActivity());
		} else {
		getActivity().getActionBar().show();

		preferences = getActivity().getSharedPreferences("NegoPrefs",
				Activity.MODE_PRIVATE);
		// The "prd" argument must hold a Product, otherwise the next line throws.
		product = (Product) this.getArguments().getParcelable("prd");
		Log.i(logTag, "FragmentGMap: " + product.getName());
		rootView = inflater.inflate(R.layout.fragment_gmap, container, false);

		// Check Internet Connectivity
		ConnectivityManager connMgr = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		boolean connected = networkInfo != null
				&& networkInfo.isConnectedOrConnecting();
		// Offline, the redirect is posted so it runs after this method returns. The views stay
		// unset, which onViewCreated checks through priceBox.
		if (!connected) {

			Handler h = new Handler();
			h.post(new NoInternetRedirect5(this));
		} else {
			try {
				priceBox = (RelativeLayout) rootView
						.findViewById(R.id.map_price_box);
				noSellersText = (TextView) rootView
						.findViewById(R.id.map_no_sellers);
				noSellersTapText = (TextView) rootView
						.findViewById(R.id.map_no_sellers_tap);
				priceText = (TextView) rootView
						.findViewById(R.id.map_text_price);
				titleText = (TextView) rootView
						.findViewById(R.id.map_text_title);
				addressText = (TextView) rootView
						.findViewById(R.id.map_text_address);
				callButton = (ImageView) rootView.findViewById(R.id.map_call);
				navigateButton = (ImageView) rootView
						.findViewById(R.id.map_navigate);

				additionalOfferLayout = (RelativeLayout) rootView
						.findViewById(R.id.rl_additional_offer);
				additionalOfferText = (TextView) rootView
						.findViewById(R.id.tv_additional_offer);

				// Fixed fallback coordinates, used as the camera target when the product has no
				// offers.
				defaultLocation = new LatLng(
						Double.parseDouble("12.970392"),
						Double.parseDouble("77.590427"));

				// The views must be found first, because setUpMap writes the seller count into
				// noSellersText.
				loadMap();
				bindMarkerClick();

				trackScreen(mapTagPrefix + "PRD("
						+ product.getProductId() + ") TITLE("
						+ product.getName() + ")");
			} catch (Exception e) {
				e.printStackTrace();

				// The full stack trace is turned into text for the error report.
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				String sStackTrace = sw.toString();
				pw.close();

				new ErrorReportTask(getActivity().getSharedPreferences(
						"NegoPrefs", Context.MODE_PRIVATE),
						sStackTrace).execute();

				// Shows the error toast from its own thread, then pops this fragment off the back
				// stack to leave the screen.
				new MapErrorToast(this).start();

				this.getFragmentManager().popBackStack();
			}
		}
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(logTag, "FragmentGMap: onDestroyView");
		// The map is held in a static field, so the map fragment is removed
		// and the reference released here.
		if (googleMap != null) {
			// The nested map fragment is removed so the layout's next inflate can create a fresh
			// one.
			FragmentManager fManager = getFragmentManager();
			FragmentTransaction ft = fManager.beginTransaction();
			ft.remove(fManager.findFragmentById(R.id.location_map));
			// When the activity itself is destroyed, the map fragment goes with it (no commit then).
			if (isRemoving())
				ft.commit();
			googleMap = null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Sets up the map again if onCreateView did not get one; offline it found no views and
		// leaves for the no-connection screen instead.
		if (googleMap == null && priceBox != null) {
			SupportMapFragment supportMapFragment = (SupportMapFragment) getFragmentManager()
					.findFragmentById(R.id.location_map);
			
			googleMap = supportMapFragment.getMap();

			if (googleMap != null) {
				setUpMap();
			}
		}
	}

}
