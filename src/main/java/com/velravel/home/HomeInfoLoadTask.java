/*
 * Fetches the home screen content for HomeFragment in the background and builds it into views.
 * onPreExecute shows a progress dialog that cannot be cancelled, and doInBackground posts the
 * stored customer UUID and records the HTTP status. On the UI thread, onPostExecute turns the JSON
 * body into product rows and slider entries. A non-200 status, a network exception or a JSON error
 * dismisses the dialog, files an ErrorReportTask and shows a long toast; four seconds later a
 * runnable closes the activity and exits the process. The task writes into the owner's
 * galleryItems, sliderAdapter and galleryLayout, so the last two must already exist when it
 * finishes.
 */
package com.velravel.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velravel.buyer.R;
import com.velravel.misc.AnimatedProgressDialog;
import com.velravel.misc.ErrorReportTask;
import com.velravel.misc.HttpHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeInfoLoadTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Built in the constructor from owner.getActivity(), so the fragment must be attached when the
     * task is created.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in doInBackground and read in onPostExecute. It stays null if the post throws, but then
     * the result is false and the body is never parsed.
     */
    private String responseBody = null;
	private ViewGroup container = null;
	private View rootView = null;
    /**
     * Stays 0 when the request throws before a status is read, and that 0 is what the error report
     * then carries.
     */
    private int statuscode = 0;
	/**
	 * The listeners and exit runnables reach the activity, fragment manager and tracker through
	 * this field, as owner.owner.
	 */
	final HomeFragment owner;

    /**
     * container is handed to createProductItem when each row is built; rootView is searched for
     * the layout that receives the rows.
     */
    public HomeInfoLoadTask(HomeFragment owner, ViewGroup container, View rootView) {
	    this.owner = owner;
        progressDialog = new AnimatedProgressDialog(owner.getActivity());
	    this.container = container;
	    this.rootView = rootView;
    }

    @Override
    protected void onPreExecute() {

        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // With cancel disabled, back cannot dismiss the dialog; only onPostExecute or onCancelled
        // does.
        progressDialog.setCancelable(false);
    }

    @Override
    protected Boolean doInBackground(Void... params) {

	    // Falls back to the literal "none" when no customer UUID is stored, and that value is sent
	    // as is.
	    String custuuid = this.owner.preferences.getString("customerUUIDKey", "none");
	    List<NameValuePair> data = new ArrayList<NameValuePair>();
	    data.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
	    data.add(new BasicNameValuePair("appversion", "12"));
	    data.add(new BasicNameValuePair("uuid", custuuid));

	    HttpHelper client = new HttpHelper();
	    try {
            // Blocking POST on the worker thread. Any exception from it or from reading the status
            // lands in the catch and yields false.
            responseBody = client.post("https://api.service.example/api/homeinfoc/", data);
            statuscode = client.getStatusCode();
            // Only an exact 200 counts as success; for example, 204 or 302 takes the error path
            // even when a body came back.
            if (client.getStatusCode() == 200)
                return true;
            else
                return false;
        } catch (Exception err) {
            err.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onCancelled(Boolean result) {
        // Without this the non-cancelable dialog would stay on screen after a cancel, because
        // onPostExecute is not called then.
        progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(Boolean result) {

        // true only after a 200, so responseBody is non-null on this branch.
        if (result) {
            try {
                JSONObject jobj = new JSONObject(responseBody);
                JSONArray productArray = jobj.getJSONArray("productlist");
                // Rows are appended after any children this layout already has.
                LinearLayout mainLayout = (LinearLayout) rootView.findViewById(R.id.nk1);

                // Only indices 0 to 9 are looked at, and skipped entries still use up an index.
                // With 12 entries where entry 3 has no title, 9 rows are built.
                for (int i = 0; i < productArray.length() && i < 10; i++) {

                    JSONObject productJson = productArray.getJSONObject(i);
                    if (!productJson.isNull("title")) {
                        String title = productJson.getString("title");
                        // A titled entry without pid throws JSONException here, which sends the
                        // whole screen to the error path.
                        String itemId = productJson.getString("pid");
                        // A null view from createProductItem drops the entry without any message.
                        View view = owner.createProductItem(productJson, container);
                        if (view != null) {
                            mainLayout.addView(view);
                            // The row and its negotiate button open the same product page and log
                            // the same event.
                            view.setOnClickListener(new MostNegotiatedClickListener(this, itemId, title));

                            view.findViewById(R.id.tg_btn_negotiate).setOnClickListener(
                                    new MostNegotiatedItemClickListener(this, itemId, title));
                        }
                    }
                }

                // After home items, show slider
                Display display = owner.getActivity().getWindowManager().getDefaultDisplay();
                // Screen size in pixels; only the width is used, to pick the image size.
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;

                Log.d(owner.logTag, "Width:" + String.valueOf(width) + " # Height:" + String.valueOf(height));

                // The body is parsed a second time for galleryinfo. If that array is missing, a
                // JSONException follows after the product rows have already been added.
                JSONObject jobj1 = new JSONObject(responseBody);
                JSONArray galleryInfo = jobj1.getJSONArray("galleryinfo");


                String baseurl = "https://images.service.example";
                String imagesize = "-500x250.jpg";
                // Width picks the suffix: above 800 px gives -1200x600, above 500 gives -800x400,
                // otherwise -500x250. A 720 px screen gets -800x400.jpg.
                if(width > 800) {
                    imagesize = "-1200x600.jpg";
                } else if (width > 500) {
                    imagesize = "-800x400.jpg";
                }

                // Replaced rather than appended to, so the list holds only this response's
                // entries.
                owner.galleryItems = new ArrayList<String[]>();
                for (int i = 0; i < galleryInfo.length(); i++) {
                    // Each entry is {image url, link, source type}. Slots 0 and 1 may stay null,
                    // but slot 2 always gets a value.
                    String oneimage[] = new String[3];
                    // A missing or blank url leaves slot 0 null but still adds the entry.
                    if (galleryInfo.getJSONObject(i).has("url") && galleryInfo.getJSONObject(i).getString("url").trim().length() != 0) {

                        // The full address is the fixed image host, then the url as given, then
                        // the size suffix.
                        oneimage[0] = baseurl + galleryInfo.getJSONObject(i).getString("url") + imagesize ;

                    }
                    if (galleryInfo.getJSONObject(i).has("link")) {
                        if (galleryInfo.getJSONObject(i).getString("link").trim().length() != 0) {

                            // Kept only when non-blank, and stored untrimmed.
                            oneimage[1] = galleryInfo.getJSONObject(i).getString("link");

                        }
                    }
                    // An absent or blank source_type both fall back to "remote".
                    if (galleryInfo.getJSONObject(i).has("source_type")) {
                        if (galleryInfo.getJSONObject(i).getString("source_type").trim().length() != 0) {

                            oneimage[2] = galleryInfo.getJSONObject(i).getString("source_type");

                        } else {
                            oneimage[2] = "remote";
                        }
                    } else {
                        oneimage[2] = "remote";
                    }
                    owner.galleryItems.add(oneimage);
                }

                // The adapter gets the new list and is told to redraw before the gallery is made
                // visible.
                owner.sliderAdapter.setItems(owner.galleryItems);
	            owner.sliderAdapter.notifyDataSetChanged();
                owner.galleryLayout.setVisibility(View.VISIBLE);

                // The guard avoids dismissing a dialog that is no longer showing.
                if(progressDialog.isShowing())
                    progressDialog.dismiss();

                // Returning here keeps the success path out of the error handling below.
                return;
            } catch (JSONException err) {
                // The dialog is dismissed first so the toast is not hidden behind it.
                if(progressDialog.isShowing())
                    progressDialog.dismiss();

                Log.e("JSONException", "NK Error: " + err.toString());
                // The stack trace is captured as text so it can go out in the error report.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                err.printStackTrace(pw);
                String sStackTrace = sw.toString();
                pw.close();
	            // The report is built from the NegoPrefs preferences and runs as its own task.
	            new ErrorReportTask(owner.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), sStackTrace).execute();
                Toast toast = Toast.makeText(owner.getActivity(), owner.getText(R.string.unexpected_problem), Toast.LENGTH_LONG);
                toast.show();
                // Handler() binds to the UI thread's looper here, so ExitAfterToastRunnable runs
                // on that thread 4000 ms after the long toast starts.
                new Handler().postDelayed(new ExitAfterToastRunnable(this, toast), 4000);
            }
        }
        else {
            if(progressDialog.isShowing())
                progressDialog.dismiss();
	        // The report text carries the status, for example "HomeScreenInfo Task returned with
	        // 500", or 0 when the request threw.
	        new ErrorReportTask(owner.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE),
                    "HomeScreenInfo Task returned with " + statuscode).execute();

            Toast toast = Toast.makeText(owner.getActivity(), owner.getText(R.string.unexpected_problem), Toast.LENGTH_LONG);
            toast.show();
            // Same exit sequence as the JSON error path, but through ExitAfterErrorToastRunnable.
            new Handler().postDelayed(new ExitAfterErrorToastRunnable(this, toast), 4000);
        }
    }



    }
