/*
 * Fetches the buyer profile off the UI thread for SplashScreen and applies it on the UI thread.
 * doInBackground posts the stored installation id with token and app version, keeping the raw
 * reply in profileJson. onPostExecute records in screen.customerFetchOk whether the reply had
 * status 200, and saves profile fields to NegoPrefs when the server reports the device registered.
 * It then lets the splash move on, closes it, or ends the process on a parse error.
 */
package com.velravel.buyer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.velravel.misc.ErrorReportTask;
import com.velravel.misc.HttpHelper;
import com.velravel.misc.UserIdentifier;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class CustomerProfileTask extends AsyncTask<Void, Void, Boolean> {
	final SplashScreen screen;

	/**
	 * Written by the background call and read afterwards in applyProfileResult; stays null when
	 * the post throws.
	 */
	private String profileJson = null;

	CustomerProfileTask(SplashScreen screen) {
		this.screen = screen;
	}

	
    @Override
    protected void onPreExecute() {
    }

    protected Boolean fetchProfileData(Void... params) {
    	boolean success = false;
    	SharedPreferences sharedPreference = screen.getSharedPreferences("NegoPrefs", android.content.Context.MODE_PRIVATE);
		// Reads the id that SplashScreen commits under customerUUIDKey before starting this task;
		// if it was never written, for example when Play Services are unavailable, the server
		// receives none.
		String buyerId = sharedPreference.getString("customerUUIDKey", "none");
        
    	String token = "YOUR_API_TOKEN";
		String appv = "12";
		String baseUrl =  "https://backend.example/api/getprofilec/";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("appversion", appv));
		nameValuePairs.add(new BasicNameValuePair("buyerId", buyerId));
		HttpHelper httpHelper = new HttpHelper();
	    try {
			profileJson = httpHelper.post(baseUrl, nameValuePairs);
	        // Success means only HTTP 200; any exception leaves it false, and the body is not
	        // checked here.
	        success = (httpHelper.getStatusCode() == HttpStatus.SC_OK);
	    } catch (Exception e) {
			e.printStackTrace();
		}
		return success;
    }


    protected void applyProfileResult(Boolean success) {
        screen.customerFetchOk = success;
		if (success) {
        	String deviceRegServer = "";
			try {
				JSONObject profile = new JSONObject(profileJson);
				if (profile.has("deviceRegistered")) {
					deviceRegServer = profile.getString("deviceRegistered");	
					// Only yes, in any letter case, stores profile data; a reply without
					// deviceRegistered, or with a value other than yes or no, stores nothing and
					// still reaches proceedIfCustomerOk.
					if (deviceRegServer.equalsIgnoreCase("yes")) {
					//case 1 - process normal data
					SharedPreferences sharedPreference = screen.getSharedPreferences("NegoPrefs", android.content.Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sharedPreference.edit();
					// getString and getBoolean throw JSONException when a key is missing, which
					// takes the catch below and ends the process.
					edit.putBoolean("customerProfileValidKey", profile.getBoolean("profileIsVerified"));
					//check for profile id null condition
					if (profile.getString("profileId")!=null && !"null".equals(profile.getString("profileId")) ) {
						edit.putString("customerProfileIdKey", profile.getString("profileId"));
						String userId = UserIdentifier.getUserId(screen.getApplicationContext(), profile.getString("profileId"));
						edit.putString("customerIDKey", userId);
					}
					else {
						String profileId = "0";
						edit.putString("customerProfileIdKey", profileId);	
						String userId = UserIdentifier.getUserId(screen.getApplicationContext(), profileId);
						edit.putString("customerIDKey", userId);
					}
					//check for profile name null condition
					if (profile.getString("profileFirstName")!=null && !"null".equals(profile.getString("profileFirstName")) )						
						edit.putString("customerProfileNameKey", profile.getString("profileFirstName"));
					else
						edit.putString("customerProfileNameKey", "");
					//check for profile contact null condition
					if (profile.getString("profileContact")!=null && !"null".equals(profile.getString("profileContact")) )
						edit.putString("customerProfileContactKey", profile.getString("profileContact"));
					else
						edit.putString("customerProfileContactKey", "");
					edit.commit();
					}
					else if (profile.getString("deviceRegistered").equalsIgnoreCase("no")) {
				    	new ErrorReportTask(screen.getApplicationContext().getSharedPreferences(
				    			"NegoPrefs", android.content.Context.MODE_PRIVATE), 
				    			"DownloalCustomerInfoTask Task returned deviceRegistered as no.").execute();
				        // The toast shows on its own looper thread, while the sleep below holds
				        // this UI thread for a second.
				        new DeviceNotRegisteredToast(this).start();
				        Intent intent = MyApplication.getContext().getPackageManager()
				          .getLaunchIntentForPackage(MyApplication.getContext().getPackageName() );
				        final PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0,
				                intent, PendingIntent.FLAG_CANCEL_CURRENT);
				        final AlarmManager mgr = (AlarmManager) MyApplication.getContext()
				                .getSystemService(android.content.Context.ALARM_SERVICE);
				        // Reopens the app's launch activity two seconds from now; the one-second
				        // sleep and finish leave the splash already closing before then.
				        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000,
				                pendingIntent);
		
				        try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
				        screen.finish();
					}
				}
			} catch (JSONException e) {
				Log.e("JSONException", "Error: " + e.toString());
				StringWriter writer = new StringWriter();
		    	PrintWriter printWriter = new PrintWriter(writer);
		    	e.printStackTrace(printWriter);
		    	String stacktrace = writer.toString();
		    	printWriter.close();
		     	 
		    	SharedPreferences sharedPreference = screen.getApplicationContext().getSharedPreferences("NegoPrefs", android.content.Context.MODE_PRIVATE);
		    	ErrorReportTask errorReportTask = new ErrorReportTask(sharedPreference, stacktrace);
		    	errorReportTask.execute();
				
				new ProfileErrorToast(this).start();

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e2) {
				}

		        screen.finish();
				// A profile that cannot be parsed ends the process with status 2 after a
				// two-second pause, and nothing here schedules a relaunch.
				System.exit(2);	
			}
			// Also runs after the "no" branch, where the finishing splash schedules nothing.
			screen.proceedIfCustomerOk();
        } else {
        	// customerFetchOk is already false here, so a later Back press can still schedule
        	// navigation with a screen to open.
        	screen.scheduleNavigation(false);
        }
    }

	@Override
	protected Boolean doInBackground(Void... params) {
		return fetchProfileData(params);
	}

	@Override
    protected void onPostExecute(Boolean result) {
		// Runs on the UI thread, which applyProfileResult needs for its screen calls and for the
		// Handler created in scheduleNavigation.
		applyProfileResult(result);
    }

}
