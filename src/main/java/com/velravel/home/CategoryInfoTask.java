/*
 * Loads one category's page data in the background and builds the category screen from it.
 * onPreExecute shows a non-cancellable loading dialog. fetchCategoryInfo posts the request on the
 * worker thread and keeps the body, status code and any exception in fields, which onResult then
 * reads on the UI thread. A good response fills the slider adapter, the subcategory rows and up to
 * ten product cards on the fragment. A parse error or failed request reports the error, shows a
 * toast and swaps in ErrorFragment, while a 500 status shows a toast and ends the process.
 */
package com.velravel.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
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

class CategoryInfoTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Package-visible so the click listeners and toast/exit helpers built here can reach the
     * fragment through the task.
     */
    final CategoryFragment fragment;

    /**
     * Built in the constructor, so the task must be created while the fragment is attached to an
     * activity.
     */
    private ProgressDialog progressDialog;
    private ViewGroup container;
    private View rootView;
    /**
     * Written by fetchCategoryInfo on the worker thread and read in onResult; AsyncTask runs
     * onPostExecute only after doInBackground has returned, so the value is complete when read.
     */
    private String responseBody;
    /**
     * Stays 0 when the request throws before a status is read.
     */
    private int statusCode;
    /**
     * Set only when the HTTP call throws; its text is appended to the error report.
     */
    private Exception failure;

    public CategoryInfoTask(CategoryFragment fragment, ViewGroup container, View rootView) {
        this.fragment = fragment;
        this.progressDialog = new AnimatedProgressDialog(fragment.getActivity());
        this.responseBody = null;
        this.container = null;
        this.rootView = null;
        this.statusCode = 0;
        this.container = container;
        this.rootView = rootView;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage(fragment.getText(R.string.loading));
        progressDialog.show();
        // With cancelable false, back cannot close the dialog, so it goes away only through
        // onResult or onCancelled.
        progressDialog.setCancelable(false);
    }

    protected Boolean doInBackground(Void... args) {
        return fetchCategoryInfo(args);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        onResult(success);
    }

    /**
     * onPostExecute is not called for a cancelled task, so without this the dialog would stay on
     * screen.
     */
    @Override
    protected void onCancelled(Boolean success) {
        dismissLoading(success);
    }

    /**
     * success is true only for HTTP 200; the body can still fail to parse, which takes the catch
     * path below.
     */
    protected void onResult(Boolean success) {
        if (success) {
            try {
                JSONObject jsonRootObject = new JSONObject(responseBody);
                // isNull is true for a missing key as well as a JSON null, and both give "", so
                // toUpperCase below never sees null.
                if (!jsonRootObject.isNull("title"))
                    fragment.subcategory = jsonRootObject.getString("title");
                else fragment.subcategory = "";
                fragment.mostNegotiatedLabel.setText(fragment.getText(R.string.label_most_negotiated) + " " + fragment.subcategory.toUpperCase());

                //======================================
                // Slider
                //======================================
                JSONArray jsonSliderArray = jsonRootObject.getJSONArray("galleryinfo");
                // Each slide is a two-element array: [0] the image URL and [1] the link. Either
                // element stays null when its field is missing or blank. SliderClickListener acts
                // only when [1] is non-null.
                fragment.list = new ArrayList();
                for (int i = 0; i < jsonSliderArray.length(); i++) {
                    Log.d(fragment.tag, "Product Image: " + jsonSliderArray.getJSONObject(i).optString("url"));
                    String[] pair = new String[2];
                    if (jsonSliderArray.getJSONObject(i).has("url") && jsonSliderArray.getJSONObject(i).getString("url").trim().length() != 0) {
                        // The url field is a path that gets the host prefix and the
                        // "-1200x600.jpg" suffix, so "/a/b" becomes host + "/a/b-1200x600.jpg".
                        pair[0] = "http://images.example" + jsonSliderArray.getJSONObject(i).getString("url") + "-1200x600.jpg";
                    }
                    if (jsonSliderArray.getJSONObject(i).has("link") && jsonSliderArray.getJSONObject(i).getString("link").trim().length() != 0) {
                        pair[1] = jsonSliderArray.getJSONObject(i).getString("link");
                    }
                    fragment.list.add(pair);
                }
                // The adapter keeps this list by reference; notifyDataSetChanged makes the pager
                // rebuild with the new count.
                fragment.adapter.setItems(fragment.list);
                fragment.adapter.notifyDataSetChanged();

                //======================================
                // Subcategories
                //======================================
                List<TextView> subcategoryViews = new ArrayList<TextView>();
                LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.subcat_list);
                JSONArray jsonSubcatArray = jsonRootObject.getJSONArray("subcategory");
                for (int i = 0; i < jsonSubcatArray.length(); i++) {
                    // A missing title or uid throws JSONException, which abandons the remaining
                    // rows and the product list.
                    fragment.createSubcategoryView(jsonSubcatArray.getJSONObject(i).getString("title").toUpperCase(), jsonSubcatArray.getJSONObject(i).getString("uid"), jsonSubcatArray.getJSONObject(i), layout, container);
                }

                //======================================
                // Product List
                //======================================
                JSONArray jsonProdListArray = jsonRootObject.getJSONArray("productlist");
                LinearLayout mostNegLayout = (LinearLayout) rootView.findViewById(R.id.cat_most_megotiated_list);
                View cardView = null;
                Button itemProdNego = null;

                // Only the first 10 entries are read, and entries with a null title are skipped
                // but still count. With 12 entries where entry 3 has no title, entries 0-2 and 4-9
                // make 9 cards.
                for (int i = 0; i < jsonProdListArray.length() && i < 10; i++) {

                    JSONObject jsonProdObject = jsonProdListArray.getJSONObject(i);

                    if (!jsonProdObject.isNull("title")) {
                        String productTitle = jsonProdObject.getString("title");
                        String pid = jsonProdObject.getString("pid");
                        cardView = fragment.createProductSliderItem(jsonProdObject, container);
                        mostNegLayout.addView(cardView);

                        // The card tap and the negotiate button both open the product page by pid
                        // and log the same event.
                        cardView.setOnClickListener(new ProductRowClickListener(this, pid, productTitle));

                        itemProdNego = (Button) cardView.findViewById(R.id.tg_btn_negotiate);
                        itemProdNego.setTypeface(fragment.avenirHeavyFont);
                        itemProdNego.setOnClickListener(new ProductNegotiateClickListener(this, pid, productTitle));
                    }
                }
            } catch (JSONException e) {
                // Views added before the bad field stay in place; the container is then replaced
                // by ErrorFragment.
                Log.e("JSONException", "AB Error: " + e.toString());
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                String sStackTrace = sw.toString(); // stack trace as a string
                pw.close();
                new ErrorReportTask(fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), sStackTrace).execute();
                // The toast is shown from its own Looper thread, see LongToastThread2.
                new LongToastThread2(this).start();
                final FragmentManager fm = fragment.getFragmentManager();
                Fragment errorFragment = new ErrorFragment();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.container, errorFragment);
                transaction.commit();
            }
            // Reached after both success and a parse error; the dialog is dismissed only if still
            // showing.
            fragment.wrapLayout.setVisibility(View.VISIBLE);
            if (progressDialog.isShowing()) progressDialog.dismiss();
        } else {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            // On a server error the toast is shown, and 4000 ms later ExitAfterToastRunnable2
            // closes the activity and exits the process.
            if (statusCode == 500) {
                Toast toast = Toast.makeText(fragment.getActivity(), fragment.getText(R.string.unexpected_problem), Toast.LENGTH_LONG);
                toast.show();
                new Handler().postDelayed(new ExitAfterToastRunnable2(this, toast), 4000);
            } else {
                // The message carries the status (0 when the call threw) and the exception text
                // when present, e.g. "CategoryInfo Task returned with 0: java.io.IOException".
                new ErrorReportTask(fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), "CategoryInfo Task returned with " + statusCode + (failure != null ? ": " + failure : "")).execute();
                new ShortToastThread2(this).start();
                final FragmentManager fm = fragment.getFragmentManager();
                Fragment errorFragment = new ErrorFragment();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.container, errorFragment);
                transaction.commit();
            }

            Log.e(fragment.tag, "AB Background task returned false");
        }
    }

    /**
     * Runs on the worker thread and returns true only for status 200; exceptions from the HTTP
     * call are caught and stored in failure.
     */
    protected Boolean fetchCategoryInfo(Void... params) {
        // "none" is sent as buyerId when no customer UUID is stored.
        String customerUUID = fragment.prefs.getString("customerUUIDKey", "none");

        // Add your data
        List<NameValuePair> data = new ArrayList<NameValuePair>(2);
        data.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
        data.add(new BasicNameValuePair("appversion", "12"));
        data.add(new BasicNameValuePair("buyerId", customerUUID));
        data.add(new BasicNameValuePair("category", fragment.category));
        HttpHelper http = new HttpHelper();
        Boolean success = false;
        try {
            // If post throws, success stays false and statusCode keeps its earlier value, 0 for a
            // fresh task.
            responseBody = http.post("https://shop.example/api/categoryinfo/", data);
            statusCode = http.getStatusCode();
            if (http.getStatusCode() == 200) success = true;
        } catch (Exception e) {
            e.printStackTrace();
            failure = e;
        }
        return success;
    }

    /**
     * Called from onCancelled; dismisses without checking isShowing.
     */
    protected void dismissLoading(Boolean v) {
        progressDialog.dismiss();
    }

}
