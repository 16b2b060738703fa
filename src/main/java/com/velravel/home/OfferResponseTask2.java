/*
 * Sends the buyer's answer to a revised offer to the server and updates OfferAcceptedFragment's
 * views with the result. onPreExecute shows a progress dialog that cannot be cancelled, with a
 * message chosen by option. doInBackground posts form fields through HttpHelper and counts only
 * status 200 as success. onPostExecute hides or relabels the buttons on success, or files an error
 * report and shows a toast on failure, and in both cases closes the dialog.
 */
package com.velravel.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velravel.buyer.R;
import com.velravel.misc.ErrorReportTask;
import com.velravel.misc.HttpHelper;
import com.velravel.misc.Offer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class OfferResponseTask2 extends AsyncTask<Void, Void, Boolean> {
	final OfferAcceptedFragment fragment;
	private ProgressDialog progressDialog;
	private String response = null;
	private Button acceptButton = null;
	private Button rejectButton = null;
	private Offer seller = null;
	/**
	 * Option 1 means accept and 2 means reject. Any other value sends no option field and changes
	 * no views on success.
	 */
	private int option = 1;
	private RelativeLayout revisedRow = null;
	/**
	 * Stays 0 when the post throws before a status is read, so that error report ends in "#0".
	 */
	private int statusCode = 0;

	public OfferResponseTask2(OfferAcceptedFragment fragment, Offer seller, Button acceptButton, Button rejectButton,
			RelativeLayout revisedRow, int option) {
		this.fragment = fragment;
		progressDialog = new ProgressDialog(fragment.getActivity());
		this.seller = seller;
		this.acceptButton = acceptButton;
		this.rejectButton = rejectButton;
		this.revisedRow = revisedRow;
		this.option = option;
	}

	@Override
	protected Boolean doInBackground(final Void... args) {
		Boolean result = false;

		// If no customer UUID was ever stored, the literal "none" is sent as buyerId.
		String buyerId = fragment.prefs.getString("customerUUIDKey", "none");

		// The 2 is only the initial capacity; the list grows to hold the six or seven pairs added
		// below.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
		nameValuePairs.add(new BasicNameValuePair("appversion", "12"));
		nameValuePairs.add(new BasicNameValuePair("buyerId", buyerId));
		nameValuePairs.add(new BasicNameValuePair("offerId", String.valueOf(fragment.offerId)));
		nameValuePairs.add(new BasicNameValuePair("sellerId", seller.getSellerId()));

		if (option == 1) {
			nameValuePairs.add(new BasicNameValuePair("option", "accepted"));
		} else if (option == 2) {
			nameValuePairs.add(new BasicNameValuePair("option", "passed"));
		}

		// The pattern is day-month-year followed by 24-hour time, formatted with the device's
		// default time zone and locale.
		SimpleDateFormat sdfSource = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String stringDate = sdfSource.format(Calendar.getInstance().getTime());

		nameValuePairs.add(new BasicNameValuePair("responseDate", stringDate));

		try {
			HttpHelper httpHelper = new HttpHelper();
			response = httpHelper.post("https://buyer-api.example/api/offerresponsebuyer/", nameValuePairs);

			statusCode = httpHelper.getStatusCode();

			// Any other status, including other 2xx codes, counts as a failure.
			if (httpHelper.getStatusCode() == 200) {
				result = true;
			} else {
				result = false;
			}

		} catch (Exception e) {
			// Any exception from building or sending the request also ends as failure, with
			// statusCode keeping whatever was last read.
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		if (option == 1) {
			progressDialog.setMessage(fragment.getText(R.string.loading_accepting_revised_offer));
		} else if (option == 2) {
			progressDialog.setMessage(fragment.getText(R.string.loading_rejecting_revised_offer));
		}
		progressDialog.show();
		// Setting this after show still takes effect, so the back button cannot dismiss the dialog
		// while the request runs.
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		if (success) {
			if (option == 1) {
				// Setting this flag makes RevisedOfferResponseListener ignore later taps on either
				// button.
				fragment.revisedOfferAccepted = true;
				acceptButton.setVisibility(View.GONE);
				rejectButton.setVisibility(View.GONE);
				revisedRow.setVisibility(View.VISIBLE);
			} else if (option == 2) {
				acceptButton.setVisibility(View.GONE);
				// After a reject, the reject button stays visible with the new label, and
				// revisedOfferAccepted is left false.
				rejectButton.setText(R.string.offer_action_button_already_rejected);
			}
		} else {
			// The report message is the failure text, then "#", then the status code; a 500 reply,
			// for example, ends in "#500".
			new ErrorReportTask(fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), (fragment
					.getText(R.string.msg_offer_response_problem_try_again) + "#" + statusCode)).execute((new Void[] {}));
			Toast.makeText(fragment.getActivity(), fragment.getText(R.string.msg_offer_response_problem_try_again),
					Toast.LENGTH_SHORT).show();
		}
		// The isShowing check keeps dismiss from being called on a dialog that is no longer on
		// screen.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
