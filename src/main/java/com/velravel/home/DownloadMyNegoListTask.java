/*
 * Fetches the buyer's negotiation offers in the background and turns the JSON reply into Coupon
 * items for the fragment's list adapter on the UI thread. onPreExecute shows a cancellable
 * progress dialog, doInBackground posts the buyer id and records the HTTP status, and
 * onPostExecute hands the success flag to handleResult. On success the list is replaced and the
 * content is shown. On a JSON error or a failed request the error is reported, a crash toast
 * appears and the container switches to a HomeFragment, except that a failed silent run only logs.
 * handleResult finishes by stopping the swipe spinner.
 */
package com.velravel.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.velravel.buyer.R;
import com.velravel.misc.Coupon;
import com.velravel.misc.ErrorReportTask;
import com.velravel.misc.HttpHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DownloadMyNegoListTask extends AsyncTask<Void, Void, Boolean> {
	private ProgressDialog progressDialog;

	/**
	 * The reply body and HTTP status are written by doInBackground and read by handleResult on the
	 * UI thread; statusCode stays 0 when post throws before a status is read.
	 */
	private String responseBody = null;
	private int statusCode = 0;
	/**
	 * True for swipe refreshes: a failed request then only logs, instead of reporting, toasting
	 * and leaving the screen.
	 */
	private boolean silent = false;

	final MyNegoListFragment fragment;

	public DownloadMyNegoListTask(MyNegoListFragment fragment,
			Boolean silent) {
		super();
		this.fragment = fragment;
		// The dialog is built from the fragment's activity, so the fragment must already be
		// attached when the task is created.
		this.progressDialog = new ProgressDialog(fragment.getActivity());
		this.silent = silent;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Stays false if post throws, so handleResult takes the failure path with
		// statusCode still 0.
		Boolean returnResult = false;
		// The buyer id comes from the fragment's prefs, with "none" sent when no id was stored.
		String userUUID = this.fragment.prefs.getString("customerUUIDKey",
				"none");
		List arguments = new ArrayList(2);
		arguments.add(new BasicNameValuePair("token", "API_TOKEN_PLACEHOLDER"));
		arguments.add(new BasicNameValuePair("appversion", "12"));
		arguments.add(new BasicNameValuePair("buyerId", userUUID));
		HttpHelper httpRequester = new HttpHelper();
		try {
			responseBody = httpRequester.post(
					"https://app.example/api/offerlistc/", arguments);
			// The status is kept for the failure-path report and log messages; only 200 counts as
			// success.
			statusCode = httpRequester.getStatusCode();
			if (httpRequester.getStatusCode() == 200) {
				returnResult = Boolean.valueOf(true);
			} else {
				returnResult = Boolean.valueOf(false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return returnResult;
	}

	/**
	 * Only onCancelled calls this, and the result argument is ignored.
	 */
	protected void dismissDialog(Boolean result) {
		this.progressDialog.dismiss();
	}

	protected void handleResult(Boolean status) {
		if (status) {
			try {
				// parse the response
				Log.d(fragment.tag, String.format("MyNego List - %s",
						new Object[] { responseBody }));
				JSONObject jObject = new JSONObject(responseBody);
				// Without an "offerlist" key the adapter keeps its current items and only the
				// reply is logged.
				if (jObject.has("offerlist")) {
					// The adapter is cleared first and later given the new list, so a refresh
					// replaces rows rather than appending them.
					fragment. adapter.clear();
					List items = new ArrayList();
					JSONArray offerList = jObject.getJSONArray("offerlist");
					Log.e("OFFERS", offerList.toString());
					Log.d("OFFERS Count", String.valueOf(offerList.length()));
					// Start dates are day-first without a time; the two timestamps also use
					// hyphens between hours, minutes and seconds.
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"dd-MM-yyyy");
					SimpleDateFormat dateWithTimeFormat = new SimpleDateFormat(
							"dd-MM-yyyy HH-mm-ss");
					for (int i = 0; i < offerList.length(); i++) {
						JSONObject offerJson = offerList.getJSONObject(i);
						// Entries whose title is missing or JSON null are skipped. A missing key
						// among the other required fields throws JSONException and aborts the
						// whole parse.
						if (!offerJson.isNull("title")) {
							Coupon aCoupon = new Coupon();
							aCoupon.setTitle(offerJson.getString("title"));
							aCoupon.setImageUrl(offerJson.getString("url"));
							aCoupon.setId(offerJson.getInt("id"));
							aCoupon.setProductId(offerJson.getString("pid"));
							aCoupon.setListPrice(offerJson.getInt("list_price"));
							aCoupon.setOfferPrice(offerJson
									.getInt("offer_price"));
							aCoupon.setSellerCount(offerJson
									.getInt("seller_count"));
							Date startDate;
							// An unparseable date falls back to the current device time rather
							// than dropping the offer, and the two timestamps below do the same.
							try {
								startDate = dateFormat.parse(offerJson
										.getString("date"));
							} catch (ParseException e) {
								e.printStackTrace();
								startDate = new Date();
							}
							aCoupon.setStartDate(startDate);
							// OfferClickListener reads this status: 1 with no response shows a
							// message, and 2 to 4 open the accepted-offer screen.
							aCoupon.setStatus(offerJson.getInt("status"));
							Date dateCreated;
							try {
								dateCreated = dateWithTimeFormat.parse(offerJson
										.getString("date_created_server"));
								Log.d(fragment.tag,
										offerJson
												.getString("date_created_server"));
							} catch (ParseException e) {
								e.printStackTrace();
								dateCreated = new Date();
							}
							aCoupon.setDateCreated(dateCreated);
							Date dateNow;
							try {
								dateNow = dateWithTimeFormat.parse(offerJson
										.getString("date_now"));
							} catch (ParseException e) {
								e.printStackTrace();
								dateNow = new Date();
							}
							aCoupon.setDateNow(dateNow);
							items.add(aCoupon);
							Log.i(fragment.tag, "PID: "
									+ offerJson.getString("pid")
									+ " OFFER PRICE: "
									+ offerJson.getInt("offer_price")
									+ "Created Date: " + aCoupon.getDateCreated());
							Log.d(fragment.tag, aCoupon.toString());
						}
					}
					this.fragment. adapter.setItems(items);
					this.fragment. adapter.notifyDataSetChanged();
				} else {
					Log.d(fragment.tag, String.format("No Products found: %s",
							new Object[] { responseBody }));
				}
				// The wrapper hidden in onCreateView is shown after any successful reply, even one
				// without an offerlist.
				this.fragment. contentWrap.setVisibility(View.VISIBLE);
				if (this.progressDialog.isShowing())
					this.progressDialog.dismiss();
			} catch (JSONException error) {
				Log.e("JSONException", "Error: " + error.toString());
				if (this.progressDialog.isShowing())
					this.progressDialog.dismiss();
				// The stack trace is turned into text so ErrorReportTask can send it.
				StringWriter writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				error.printStackTrace(printWriter);
				String err = writer.toString();
				printWriter.close();
				ErrorReportTask eTask = new ErrorReportTask(
						this.fragment.getActivity().getSharedPreferences(
								"NegoPrefs", Context.MODE_PRIVATE), err);
				eTask.execute();
				// The toast is shown from its own looper thread, and the 1 s sleep holds this
				// thread before the container is replaced with HomeFragment.
				new LongToastThread(this).start();
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e2) {
				}
				FragmentManager frmMgr = this.fragment.getFragmentManager();
				HomeFragment frgHome = new HomeFragment();
				FragmentTransaction frmTransact = frmMgr.beginTransaction();
				frmTransact.replace(R.id.container, frgHome);
				frmTransact.commit();
			}
		} else {
			if (this.progressDialog.isShowing())
				this.progressDialog.dismiss();
			// Non-silent failures are reported with the status code (0 if the request threw), show
			// a short crash toast, and move to HomeFragment after a 2 s pause.
			if (!this.silent) {
				ErrorReportTask eTask = new ErrorReportTask(
						this.fragment.getActivity().getSharedPreferences(
								"NegoPrefs", Context.MODE_PRIVATE), "MyNegotiations Task returned with "
								+ this.statusCode);
				eTask.execute();
				new ShortToastThread(this).start();
				try {
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
				}
				FragmentManager frmMgr = this.fragment.getFragmentManager();
				HomeFragment frgHome = new HomeFragment();
				FragmentTransaction frmTransact = frmMgr.beginTransaction();
				frmTransact.replace(R.id.container, frgHome);
				frmTransact.commit();
				Log.e(fragment.tag, "Background task returned "
						+ this.statusCode);
			} else {
				Log.e(fragment.tag,
						"SwipeRefresh Background task returned "
								+ this.statusCode);
			}
		}
		// This runs after both branches, so the spinner of a swipe-triggered refresh is stopped
		// whatever the outcome.
		this.fragment. swipeRefresh.setRefreshing(false);
	}

	@Override
	protected void onPreExecute() {
		// The cancel listener is attached after show, and backing out of the dialog cancels this
		// task through CancelDownloadListener.
		this.progressDialog.setMessage(this.fragment.getText(R.string.loading));
		this.progressDialog.show();
		this.progressDialog
				.setOnCancelListener(new CancelDownloadListener(this));
	}

	/**
	 * Cancellation closes the dialog and stops a swipe spinner; it never reaches handleResult.
	 */
	protected void onCancelled(Boolean result) {
		dismissDialog(result);
		this.fragment. swipeRefresh.setRefreshing(false);
	}

	/**
	 * This is called on the UI thread only when the task was not cancelled.
	 */
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}
}
