/*
 * Downloads the FAQ entries in the background and adds one question/answer row per entry to the
 * FAQ screen. onPreExecute shows a non-cancellable dialog. fetchFaqInfo posts the request on a
 * worker thread and stores the body and status in fields. displayFaq reads those fields on the UI
 * thread and inflates rows into faq_list. Parse errors and non-200 responses are reported through
 * ErrorReportTask and only close the dialog, leaving the list as far as it got.
 */
package com.velravel.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravel.buyer.R;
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

class FaqInfoTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Supplies the activity, prefs and fonts, so it must be attached both when the task is built
     * and when it finishes.
     */
    final FaqFragment fragment;

    private ProgressDialog progressDialog;
    /**
     * Used only as the parent for inflating rows so their layout params resolve; rows are added to
     * faq_list, not to it.
     */
    private ViewGroup container;
    private View rootView;
    private String responseBody;
    private int statusCode;

    public FaqInfoTask(FaqFragment fragment, ViewGroup container, View rootView) {
        this.fragment = fragment;
        this.progressDialog = new ProgressDialog(fragment.getActivity());
        this.responseBody = null;
        this.container = null;
        this.rootView = null;
        this.statusCode = 0;
        this.container = container;
        this.rootView = rootView;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage("Loading FAQ...");
        // Back cannot close the dialog; displayFaq dismisses it on every path.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected Boolean doInBackground(Void... args) {
        return fetchFaqInfo(args);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        displayFaq(success);
    }

    /**
     * success is true only for HTTP 200; a malformed body still fails here and goes to the catch.
     */
    protected void displayFaq(Boolean success) {
        if (success) {
            try {
                JSONObject jsonRootObject = new JSONObject(responseBody);
                Log.d("FAQ jsonResult", responseBody);
                JSONArray jsonFaqInfo = jsonRootObject.getJSONArray("faqinfo");
                Log.d("FAQ", jsonFaqInfo.toString());
                LinearLayout faqList = (LinearLayout) rootView.findViewById(R.id.faq_list);
                LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int i = 0; i < jsonFaqInfo.length(); i++) {
                    JSONObject faq = jsonFaqInfo.getJSONObject(i);
                    // Entries whose q or a is missing or JSON null are skipped silently, so 5
                    // entries with one lacking an answer give 4 rows.
                    if (!faq.isNull("q") && !faq.isNull("a")) {
                        View view = inflater.inflate(R.layout.faq_item, container, false);
                        TextView q = (TextView) view.findViewById(R.id.faq_q);
                        q.setTypeface(fragment.heavyFont);
                        q.setText(faq.getString("q"));
                        TextView a = (TextView) view.findViewById(R.id.faq_a);
                        a.setTypeface(fragment.regularFont);
                        a.setText(faq.getString("a"));
                        faqList.addView(view);
                    }
                }
                // Dismissed only after all rows are added; the catch dismisses it on failure.
                if (progressDialog.isShowing()) progressDialog.dismiss();
            } catch (JSONException e) {
                // The stack trace is captured as text so it can be sent in the error report.
                Log.e("JSONException", "AB Error: " + e.toString());
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                String sStackTrace = sw.toString();
                pw.close();
                new ErrorReportTask(fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), sStackTrace).execute();
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        } else {
            // statusCode is 0 when the request threw before a status was read.
            new ErrorReportTask(fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), "DownloadFAQInfoTask Task returned with " + statusCode).execute();
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    protected Boolean fetchFaqInfo(Void... params) {
        // "none" is sent as uuid when no customer UUID is stored.
        String customerUUID = fragment.prefs.getString("customerUUIDKey", "none");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
        data.add(new BasicNameValuePair("appversion", "12"));
        data.add(new BasicNameValuePair("uuid", customerUUID));
        HttpHelper http = new HttpHelper();
        Boolean success = false;
        // Any exception leaves success false; displayFaq then files the report.
        try {
            responseBody = http.post("https://shop.example/api/faq-buyer/", data);
            statusCode = http.getStatusCode();
            if (http.getStatusCode() == 200) success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
}
