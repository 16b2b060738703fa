/*
 * Sends the buyer's offer for the shown product on a background thread behind a non-cancelable
 * dialog, then updates the fragment on the UI thread. An offer counts as accepted only when the
 * request returns HTTP 200 and the body reads "success" in any letter case. Any other 200 body is
 * only logged, while a failed request shows a toast.
 */
package com.velravel.home;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velravel.buyer.R;
import com.velravel.misc.HttpHelper;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SubmitOfferTask extends
		AsyncTask<Void, Integer, Boolean> {

	ProductInfoFragment fragment;

	private ProgressDialog progressDialog;
	private String result;
	private int statusCode;

	SubmitOfferTask(ProductInfoFragment frag) {
		fragment = frag;
		progressDialog = new ProgressDialog(
				fragment.getActivity());
		result = null;
		statusCode = 0;
	}

	/**
	 * Runs through doInBackground. buyerId falls back to "none" when no customer id is stored. The
	 * prices sent are the loaded list price and the fragment's offerPrice as the watcher last
	 * parsed it.
	 */
	protected Boolean submitOffer(Void... args) {
		String buyerId = fragment.prefs.getString("customerUUIDKey",
				"none");

		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
		params.add(new BasicNameValuePair("appversion", "12"));
		params.add(new BasicNameValuePair("buyerId", buyerId));
		params.add(new BasicNameValuePair("productId",
				fragment.productId));
		params.add(new BasicNameValuePair("listPrice", String
				.valueOf(fragment.product.getListPrice())));
		params.add(new BasicNameValuePair("offerPrice", String
				.valueOf(fragment.offerPrice)));

		Calendar cal = Calendar.getInstance();

		// The date is the device's current local date, in two-digit day, two-digit month and
		// four-digit year order.
		DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

		params.add(new BasicNameValuePair("offerDate", dateFormat
				.format(cal.getTime())));

		boolean success;
		HttpHelper helper = new HttpHelper();

		try {
			result = helper.post("https://api.deals.example/api/submitofferc/",
					params);
			statusCode = helper.getStatusCode();
			// Any non-200 status, or any exception during the post, yields false; statusCode keeps
			// the code whenever post returns.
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
		return submitOffer(args);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setMessage("Submitting Offer...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(Boolean success) {
		showSubmitResult(success);
	}

	protected void showSubmitResult(Boolean success) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (success) {
			Log.e("SubmitOfferTask Result: ", result);
			// Marking offerSubmitted and showing the negotiated info layout happen only on this
			// path; a 200 reply with another body leaves the button and layout unchanged.
			if (result.equalsIgnoreCase("success")) {
				fragment.submitButton
						.setText(R.string.btn_offer_submitted);
				fragment.offerSubmitted = true;
				fragment.negotiatedInfoLayout
						.setVisibility(View.VISIBLE);
			}
		} else {
			// result stays null when the request itself failed
			Log.e("SubmitOfferTask Failure Result: ", String.valueOf(result));
			Toast.makeText(
					fragment.getActivity(),
					fragment.getText(R.string.msg_offer_not_submitted),
					Toast.LENGTH_LONG).show();
		}

	}
}
