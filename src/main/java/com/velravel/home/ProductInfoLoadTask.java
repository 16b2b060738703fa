/*
 * Loads one product's details, seller offers, retailer prices and image slides from the server,
 * and fills the product info fragment with them. The request runs in doInBackground behind a
 * non-cancelable dialog; onPostExecute then parses the body kept in result on the UI thread. It
 * writes product, listPrice, defaultDiscount, offerPrice and imageUrls into the fragment, fills
 * the views, and wires the offer field and map icon to listeners that reach the fragment through
 * this task. If the request fails or the body won't parse, it reports the error, shows a toast
 * from a helper thread and swaps in HomeFragment.
 */
package com.velravel.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravel.buyer.R;
import com.velravel.misc.HttpHelper;
import com.velravel.misc.ErrorReportTask;
import com.velravel.misc.Offer;
import com.velravel.misc.Product;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductInfoLoadTask extends AsyncTask<Void, Integer, Boolean> {
	private ProgressDialog progressDialog;
	/**
	 * The listener classes read and write the fragment's fields through this reference.
	 */
	ProductInfoFragment fragment;
	/**
	 * Holds the response body from the last post; it stays null if the post threw before
	 * returning.
	 */
	private String result;
	private int statusCode;

	public ProductInfoLoadTask(ProductInfoFragment frag) {
		fragment = frag;
		// The dialog is built from the fragment's activity, so the task must be created while the
		// fragment is attached.
		progressDialog = new ProgressDialog(fragment.getActivity());
		result = null;
		statusCode = 0;
	}

	/**
	 * Runs on the background thread through doInBackground and touches no views. It posts the
	 * stored customer id, or "none" when none is stored, together with the product id.
	 */
	protected Boolean requestProductInfo(Void... args) {
		boolean success;

		String buyerId = fragment.prefs.getString("customerUUIDKey", "none");

		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
		params.add(new BasicNameValuePair("appversion", "12"));
		params.add(new BasicNameValuePair("buyerId", buyerId));
		params.add(new BasicNameValuePair("pid", fragment.productId));

		try {
			HttpHelper helper = new HttpHelper();
			result = helper.post("https://api.deals.example/api/productinfo/", params);
			statusCode = helper.getStatusCode();

			// Only HTTP 200 counts as success. Any other status, or any exception from the post,
			// returns false and sends applyProductInfo to its error branch.
			if (helper.getStatusCode() == HttpURLConnection.HTTP_OK) {
				success = true;
			} else {
				success = false;
			}

		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}

	@Override
	protected Boolean doInBackground(Void... args) {
		return requestProductInfo(args);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected void onCancelled(Boolean success) {
		// A cancelled task only closes the dialog; no parsing or navigation happens.
		dismissDialog(success);
	}

	protected void dismissDialog(Boolean success) {
		progressDialog.dismiss();
	}

	@Override
	protected void onPostExecute(Boolean success) {
		// This runs on the UI thread, so every view change in applyProductInfo is made there.
		applyProductInfo(success);
	}

	protected void applyProductInfo(Boolean success) {

		// Here success means HTTP 200 only; a body that then fails to parse is handled by the
		// JSONException catch.
		if (success) {

			try {
				JSONObject jObject = new JSONObject(result);
				JSONArray jArrayPrd = jObject.getJSONArray("productinfo");

				for (int i = 0; i < 1 && i < jArrayPrd.length(); i++) { // only the first
												// product is used

					fragment.product = new Product();

					// fragment.product is assigned only inside this loop, so it is set only when
					// productinfo has at least one element.
					fragment.product.setProductId(fragment.productId);
					fragment.product.setName(jArrayPrd.getJSONObject(i)
							.getJSONObject("fields").getString("title"));

					String keyFeaturesText = jArrayPrd.getJSONObject(i)
							.getJSONObject("fields").getString("key_features");

					// org.json returns the text "null" for a JSON null, so both that and blank
					// text become "NA".
					if (keyFeaturesText.compareToIgnoreCase("null") == 0
							|| keyFeaturesText.trim().length() == 0) {
						keyFeaturesText = "NA";
					}

					fragment.product.setKeyFeatures(keyFeaturesText);

					fragment.product.setDescription(jArrayPrd
							.getJSONObject(i).getJSONObject("fields")
							.getString("description"));

					fragment.product.setSpecification(jArrayPrd
							.getJSONObject(i).getJSONObject("fields")
							.getString("specification"));

					fragment.product.setListPrice(jArrayPrd.getJSONObject(i)
							.getJSONObject("fields").getInt("list_price"));

					// use the list price returned by the server

					fragment.listPrice = fragment.product.getListPrice();

					// Example: 30000 gets a 500 discount and 100000 or more gets 1000. At 25000 or
					// less, defaultDiscount keeps whatever value the fragment already had.
					if (fragment.listPrice > 25000 && fragment.listPrice < 100000) {
						fragment.defaultDiscount = 500;
					}

					if (fragment.listPrice >= 100000) {
						fragment.defaultDiscount = 1000;
					}

				}

				JSONArray bImagesArray = jObject.getJSONArray("bimages");

				fragment.imageUrls = new ArrayList<String[]>();
				String[] slide;

				// Every bimages entry adds a two-slot slide. Slot 0 is the image address built
				// from a fixed host prefix, the url value and a size suffix; slot 1 is the link. A
				// missing or blank value leaves its slot null, and the slide is still added.
				for (int j = 0; j < bImagesArray.length(); j++) {

					slide = new String[2];

					if (bImagesArray.getJSONObject(j).has("url")
							&& bImagesArray.getJSONObject(j)
									.getString("url").trim().length() != 0) {
						slide[0] = "http://cdn.deals.example"
								+ bImagesArray.getJSONObject(j).getString(
										"url") + "-1200x600.jpg";
					}
					if (bImagesArray.getJSONObject(j).has("link")
							&& bImagesArray.getJSONObject(j)
									.getString("link").trim().length() != 0) {
						slide[1] = bImagesArray.getJSONObject(j).getString("link");
					}
					fragment.imageUrls.add(slide);

				}

				// A fresh list replaces any earlier one, and the adapter receives it before the
				// change notice so the pager redraws with these slides.
				fragment.adapter.setItems(fragment.imageUrls);
				fragment.adapter.notifyDataSetChanged();

				JSONArray sellerinfoArray = jObject
						.getJSONArray("sellerinfo");

				// Sellers with a blank title are skipped. title, address, latitude, longitude,
				// seller_price, contact and gmap are required, so a missing one throws
				// JSONException and fails the whole load; the three additional offer keys are
				// optional.
				for (int i = 0; i < sellerinfoArray.length(); i++) {

					if (sellerinfoArray.getJSONObject(i)
							.getString("title").trim().length() != 0) {

						Offer offer = new Offer();

						offer.setSellerName(sellerinfoArray.getJSONObject(i)
								.getString("title"));
						offer.setAddress(sellerinfoArray.getJSONObject(i)
								.getString("address"));
						offer.setLatitude(sellerinfoArray.getJSONObject(i)
								.getString("latitude"));
						offer.setLongitude(sellerinfoArray.getJSONObject(
								i).getString("longitude"));
						offer.setSellerPrice(sellerinfoArray.getJSONObject(i)
								.getInt("seller_price"));
						offer.setContact(sellerinfoArray.getJSONObject(i)
								.getString("contact"));
						offer.setMapLink(sellerinfoArray.getJSONObject(i)
								.getString("gmap"));

						if (sellerinfoArray.getJSONObject(i).has(
								"has_additional_offer")) {
							offer.setHasAdditionalOffer(sellerinfoArray.getJSONObject(i)
									.getBoolean("has_additional_offer"));
						}
						if (sellerinfoArray.getJSONObject(i).has(
								"additional_offer_description")) {
							offer.setAdditionalOfferDescription(sellerinfoArray
									.getJSONObject(i).getString(
											"additional_offer_description"));
						}

						if (sellerinfoArray.getJSONObject(i).has(
								"additional_offer_value")) {
							// A non-integer additional_offer_value is logged and dropped, and the
							// rest of the offer is still added.
							try {
								offer.setAdditionalOfferValue(sellerinfoArray
										.getJSONObject(i).getInt(
												"additional_offer_value"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						fragment.product.addOffer(offer);

					}
				}

				JSONArray etailerinfoArray = jObject
						.getJSONArray("etailerinfo");

				// Each retailer key has its own try, so a missing or non-numeric value skips only
				// that price. Only positive values are stored, and a later array element
				// overwrites an earlier one.
				for (int i = 0; i < etailerinfoArray.length(); i++) {
					try {
						if (etailerinfoArray.getJSONObject(i).getInt(
								"flipkart") > 0) {
							fragment.product
									.setFlipkartPrice(etailerinfoArray
											.getJSONObject(i).getInt("flipkart"));
						}
					} catch (Exception e) {
					}
					try {
						if (etailerinfoArray.getJSONObject(i).getInt(
								"amazon") > 0) {
							fragment.product
									.setAmazonPrice(etailerinfoArray
											.getJSONObject(i).getInt("amazon"));
						}
					} catch (Exception e) {
					}
					try {
						if (etailerinfoArray.getJSONObject(i).getInt(
								"snapdeal") > 0) {
							fragment.product
									.setSnapdealPrice(etailerinfoArray
											.getJSONObject(i)
											.getInt("snapdeal"));
						}
					} catch (Exception e) {
					}

				}

				TextView titleText = (TextView) fragment.rootView
						.findViewById(R.id.product_title_top);
				titleText.setText(Html.fromHtml(fragment.product.getName()));
				titleText.setTypeface(fragment.regularFont);

				TextView listPriceView = (TextView) fragment.rootView
						.findViewById(R.id.pd_list_price);
				listPriceView.setTypeface(fragment.regularFont);
				listPriceView.setText(new DecimalFormat("##,##,##0")
						.format(fragment.product.getListPrice()));

				TextView storeCountText = (TextView) fragment.rootView
						.findViewById(R.id.label_negotiate_with);
				storeCountText.setTypeface(fragment.regularFont);
				storeCountText.setText("( with "
						+ String.valueOf(fragment.product.getOffers().size())
						+ " retail stores )");

				// Each retailer row, and the shared etailerRow, is made visible only for a
				// positive price; otherwise it keeps its layout visibility.
				if (fragment.product.getFlipkartPrice() > 0) {
					RelativeLayout fkRow = (RelativeLayout) fragment.rootView
							.findViewById(R.id.row_flipkart);
					TextView fkPrice = (TextView) fragment.rootView
							.findViewById(R.id.pd_flipkart_price);
					fkPrice.setText(""
							+ new DecimalFormat("##,##,##0")
									.format(fragment.product.getFlipkartPrice()));
					fkPrice.setTypeface(fragment.regularFont);
					fkRow.setVisibility(View.VISIBLE);
					fragment.etailerRow.setVisibility(View.VISIBLE);
				}
				if (fragment.product.getAmazonPrice() > 0) {
					RelativeLayout amRow = (RelativeLayout) fragment.rootView
							.findViewById(R.id.row_amazon);
					TextView amPrice = (TextView) fragment.rootView
							.findViewById(R.id.pd_amazon_price);
					amPrice.setText(""
							+ new DecimalFormat("##,##,##0")
									.format(fragment.product.getAmazonPrice()));
					amPrice.setTypeface(fragment.regularFont);
					amRow.setVisibility(View.VISIBLE);
					fragment.etailerRow.setVisibility(View.VISIBLE);
				}
				if (fragment.product.getSnapdealPrice() > 0) {
					RelativeLayout sdRow = (RelativeLayout) fragment.rootView
							.findViewById(R.id.row_snapdeal);
					TextView sdPrice = (TextView) fragment.rootView
							.findViewById(R.id.pd_snapdeal_price);
					sdPrice.setText(""
							+ new DecimalFormat("##,##,##0")
									.format(fragment.product.getSnapdealPrice()));
					sdPrice.setTypeface(fragment.regularFont);
					sdRow.setVisibility(View.VISIBLE);
					fragment.etailerRow.setVisibility(View.VISIBLE);
				}

				TextView keyFeatures = (TextView) fragment.rootView
						.findViewById(R.id.textProdKeyFeaturesDetail);
				keyFeatures.setText(Html.fromHtml(fragment.product.getKeyFeatures()));
				keyFeatures.setTypeface(fragment.helveticaFont);

				if (fragment.product.getKeyFeatures() == null
						|| fragment.product.getKeyFeatures().trim().length() == 0) {
					LinearLayout keyFeaturesLayout = (LinearLayout) fragment.rootView
							.findViewById(R.id.ll_prd_key_features);
					keyFeaturesLayout.setVisibility(View.GONE);
				}

				TextView specsTitle = (TextView) fragment.rootView
						.findViewById(R.id.textProdSpecDetail);
				specsTitle.setTypeface(fragment.helveticaFont);
				specsTitle.setText(Html
						.fromHtml(fragment.product.getSpecification()));

				// A null or blank specification or description hides its whole section.
				if (fragment.product.getSpecification() == null
						|| fragment.product.getSpecification().trim().length() == 0) {
					LinearLayout specsLayout = (LinearLayout) fragment.rootView
							.findViewById(R.id.ll_prd_specs);
					specsLayout.setVisibility(View.GONE);
				}

				TextView descTitle = (TextView) fragment.rootView
						.findViewById(R.id.textProdDescDetail);
				descTitle.setTypeface(fragment.helveticaFont);
				descTitle.setText(Html.fromHtml(fragment.product
						.getDescription()));

				if (fragment.product.getDescription() == null
						|| fragment.product.getDescription().trim().length() == 0) {
					LinearLayout descLayout = (LinearLayout) fragment.rootView
							.findViewById(R.id.ll_prd_description);
					descLayout.setVisibility(View.GONE);
				}

				TextView sellerTitle = (TextView) fragment.rootView
						.findViewById(R.id.textProdSellerDetail);
				sellerTitle.setTypeface(fragment.regularFont);

				sellerTitle.setText(Html.fromHtml(fragment.product
						.getDescription()));

				List<Offer> offers = fragment.product.getOffers();
				for (int i = 0; i < offers.size(); i++) {
					// Seller names are joined with line breaks, and the first name replaces the
					// text set above. concat keeps the HTML spans of earlier names, so three
					// offers give three styled lines.
					sellerTitle.setText(i == 0 ? Html.fromHtml(offers.get(i).getSellerName())
							: android.text.TextUtils.concat(sellerTitle.getText(), "\n", Html.fromHtml(offers.get(i).getSellerName())));
				}

				// With no sellers, the submit button is relabelled and disabled, so no offer can
				// be sent.
				if (offers.isEmpty()) {
					fragment.submitButton.setText(R.string.btn_no_seller_available);
					fragment.submitButton.setEnabled(false);
				}

				// Setting default offer price

				fragment.offerPrice = fragment.product.getListPrice()
						- fragment.defaultDiscount;

				// Example: list price 30000 with discount 500 gives offer 29500, shown as
				// "29,500", and the less view shows "500".
				fragment.offerPriceField
						.setText(new DecimalFormat("##,##,##0")
								.format(fragment.offerPrice));

				String less = new DecimalFormat("##,##,##0")
						.format(fragment.listPrice - fragment.offerPrice);
				fragment.offerPriceLessView.setText(less);

				// The limit is the list price's digit count, e.g. 5 for 30000. It is set after the
				// default text because "29,500" has six characters and a five-character filter
				// would cut it; the focus listener later strips the comma.
				int listPriceLength = String.valueOf(fragment.listPrice)
						.length();
				fragment.offerPriceField
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								listPriceLength) });

				fragment.offerPriceField
						.setOnFocusChangeListener(new CommaStripFocusListener(
								ProductInfoLoadTask.this));

				// The watcher is added after the default text is set, so that setText does not
				// fire it; later setText calls from the focus listener do.
				fragment.offerPriceField.addTextChangedListener(new OfferPriceWatcher(ProductInfoLoadTask.this));

				// Map icon
				fragment.mapIcon.setOnClickListener(new MapClickListener(ProductInfoLoadTask.this));

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// The content layout is shown only after a full parse. The recent-items record
				// takes the first slide's image address, or null when there are no slides.
				fragment.wrapLayout.setVisibility(View.VISIBLE);
				RecentItemsAdapter.record(fragment.prefs, fragment.productId, fragment.product.getName(), fragment.listPrice, fragment.imageUrls.isEmpty() ? null : ((String[]) fragment.imageUrls.get(0))[0]);

			} catch (JSONException e) {
				// Only JSONException is caught here; it covers a malformed body and missing arrays
				// or required keys.
				Log.e("JSONException", "Error: " + e.toString());
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Error reporting - store the stack trace along with the message

				StringWriter errors = new StringWriter();
				// The stack trace is rendered to a string so that ErrorReportTask can send it
				// using the prefs stored under NegoPrefs.
				PrintWriter pw = new PrintWriter(errors);
				e.printStackTrace(pw);
				String stackTrace = errors.toString();
				pw.close();

				new ErrorReportTask(fragment.getActivity().getSharedPreferences(
						"NegoPrefs", Context.MODE_PRIVATE), stackTrace).execute();

				// The long toast is used for parse failures; request failures below use the short
				// one.
				new LongCrashToastThread(ProductInfoLoadTask.this).start();

				FragmentManager fragmentManager = fragment.getFragmentManager();
				Fragment homeFragment = new HomeFragment();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				// This replace adds no back stack entry for the failed product screen.
				fragmentTransaction.replace(R.id.container, homeFragment);
				fragmentTransaction.commit();
			}
		} else {
			// The request failed or returned a non-200 status. The report carries the
			// server_error_product_info text plus the product id instead of a stack trace.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Error reporting
			new ErrorReportTask(fragment.getActivity().getSharedPreferences(
					"NegoPrefs", Context.MODE_PRIVATE), fragment
					.getText(R.string.server_error_product_info)
					+ " "
					+ fragment.productId).execute();

			new ShortCrashToastThread(ProductInfoLoadTask.this).start();

			FragmentManager fragmentManager = fragment.getFragmentManager();
			Fragment homeFragment = new HomeFragment();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.container, homeFragment);
			fragmentTransaction.commit();

		}

	}

}
