/*
 * Sends the edited profile to the server off the main thread and applies the outcome to the
 * dialog. onPreExecute shows a non-cancelable progress dialog, doInBackground posts the form
 * parameters and records the response body and status, and onPostExecute either stores the
 * validated profile, updates the drawer header and closes the dialog, or shows an error toast and
 * files an error report. resultJson and statusCode are written on the background thread and read
 * in onSubmitResult only after that thread finishes.
 */
package com.velravel.buyer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import com.velravel.misc.ErrorReportTask;
import com.velravel.misc.HttpHelper;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitProfileTask extends AsyncTask<Void, Void, Boolean> {
    final ProfileDialogFragment dialog;
    private String name, contact;
    private String resultJson;
    private ProgressDialog progressDialog;
    /**
     * Stays 0 when the request throws before a status is read, and that 0 then appears in the
     * failure report.
     */
    private int statusCode;

    public SubmitProfileTask(ProfileDialogFragment dialog, String name, String contact) {
        this.dialog = dialog;
        // The progress dialog is built here on the calling thread from the dialog's activity, so
        // the task must be created while the fragment is attached.
        progressDialog = new ProgressDialog(dialog.getActivity());
        resultJson = null;
        statusCode = 0;
        this.name = name;
        this.contact = contact;
    }

    // Submits the profile details to the server
    protected Boolean submitProfile(Void... args) {
        Boolean returnValue = false;
        // The buyer id comes from NegoPrefs; when none is stored, the literal none is sent as
        // buyerId.
        SharedPreferences prefs = dialog.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE);
        // Extract UUID
        String customerUUID = prefs.getString("customerUUIDKey", "none");

        // Prepare the parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", "YOUR_APP_TOKEN"));
        params.add(new BasicNameValuePair("appversion", "12"));
        params.add(new BasicNameValuePair("buyerId", customerUUID));
        params.add(new BasicNameValuePair("name", this.name));
        params.add(new BasicNameValuePair("contact", this.contact));
        // userInstallId is set when the dialog builds its view, so this relies on onCreateView
        // having run.
        params.add(new BasicNameValuePair("userInstallId", dialog.userInstallId));

        // Initialize HTTP helper
        HttpHelper httpHelper = new HttpHelper();
        // Send the request:
        try {
            resultJson = httpHelper.post("https://nego.example/api/saveprofilec/", params);
            // Extract status and data
            statusCode = httpHelper.getStatusCode();
            // Only HTTP 200 counts as success; any other status, and any exception from the
            // request, gives false and leads to the failure branch of onSubmitResult.
            if (httpHelper.getStatusCode() == HttpStatus.SC_OK) {
                returnValue = true;
            } else {
                returnValue = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            returnValue = false;
        }
        return returnValue;
    }

    protected void onSubmitResult(Boolean result) {
        if (result) {
            try {
                Log.d("jsonResult", resultJson);
                JSONObject resultJsonObj = new JSONObject(resultJson);
                Log.d("RESULT", resultJsonObj.toString());
                // getBoolean throws JSONException when the key is missing or not a boolean, which
                // takes the catch branch; a false value leaves the dialog open and shows no
                // message.
                boolean isProfileValidated = resultJsonObj.getBoolean("isProfileValidated");
                if (isProfileValidated) {
                    Log.d("RESULT", String.valueOf(resultJsonObj
                            .getBoolean("isProfileValidated")));
                    // Update the required preferences
                    SharedPreferences.Editor helperStorageEditor = dialog
                            .getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE)
                            .edit();
                    // The stored name and contact become the saved values that the next opening of
                    // the dialog loads and that ProfileSubmitClickListener compares against.
                    helperStorageEditor.putBoolean("customerProfileValidKey",
                            true);
                    helperStorageEditor.putString("customerProfileNameKey",
                            this.name);
                    helperStorageEditor.putString(
                            "customerProfileContactKey", this.contact);
                    helperStorageEditor.commit();

                    // The drawer header views are static fields of NavigationDrawerFragment and
                    // are updated directly to show the validated state.
                    NavigationDrawerFragment.avatarView
                            .setImageResource(R.drawable.profile_validation_done);
                    NavigationDrawerFragment.nameView.setText(this.name);
                    NavigationDrawerFragment.descView
                            .setText(dialog.getText(R.string.menu_profile_view_now));

                    // Close dialog
                    dialog.dismiss();
                }
            } catch (JSONException e) {
                Log.e("JSONException", "Error: " + e.toString());
                Toast.makeText(dialog.getActivity(),
                        dialog.getText(R.string.msg_profile_update_error), Toast.LENGTH_LONG).show();

                // Report the error
                StringWriter errorStackTrace = new StringWriter();
                // The stack trace is captured into a string so it can be sent as the error
                // report's text.
                PrintWriter writer = new PrintWriter(errorStackTrace);
                e.printStackTrace(writer);
                String detailedError = errorStackTrace.toString();
                writer.close();
                new ErrorReportTask(dialog.getActivity()
                        .getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE),
                        detailedError).execute();
            }
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        } else {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            Log.d("SubmitProfileInfoTask Failure Result: ", String.valueOf(resultJson));
            Toast.makeText(dialog.getActivity(),
                    dialog.getText(R.string.msg_profile_update_error), Toast.LENGTH_LONG).show();

            // Report the error
            new ErrorReportTask(dialog.getActivity()
                    .getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE),
                    "Error in SubmitProfileInfoTask, returned with " + statusCode).execute();
        }
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        return submitProfile(args);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSubmitResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Show progress while the profile is submitted
        progressDialog.setMessage(dialog.getText(R.string.updating_profile));
        progressDialog.show();
        // The dialog cannot be cancelled, so it stays up while the request runs; onSubmitResult
        // closes it on every outcome.
        progressDialog.setCancelable(false);
    }
}
