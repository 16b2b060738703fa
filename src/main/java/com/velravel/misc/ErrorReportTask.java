/*
 * Sends an error description to a backend on a background thread and reports success as a Boolean.
 * doInBackground delegates to sendErrorInfo, which posts four form fields through HttpHelper and
 * returns true only when the response status is 200.
 */
package com.velravel.misc;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

	public class ErrorReportTask extends AsyncTask<Void, Void, Boolean>{
		private SharedPreferences preferences = null;
		private String errorInfo = null;
		public ErrorReportTask(SharedPreferences prefs,String errorInfo){
			preferences = prefs;
			this.errorInfo = errorInfo;
		}
		protected Boolean sendErrorInfo(Void... params){
			// Falls back to the text none when no customer UUID has been stored.
			String customerUUID = preferences.getString("customerUUIDKey", "none");
			
			int status = 0;
			System.out.println("sending error info");
			List nameValuePairs = new ArrayList(2);
			nameValuePairs.add(new BasicNameValuePair("token","API_TOKEN_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("appversion","12"));
			nameValuePairs.add(new BasicNameValuePair("uuid",customerUUID));
			nameValuePairs.add(new BasicNameValuePair("errorinfo",errorInfo));
			HttpHelper helper = new HttpHelper();
			try {
				helper.post("https://backend.example/api/senderrorinfobuyer/",nameValuePairs);
				status = helper.getStatusCode();
				if(status==200){
					return true;	
				}else return false;
				
			} catch (Exception e) {
				// Any exception from the post is printed and the method falls through to return
				// false.
				e.printStackTrace();
			}
			
			return false;
	}
		protected Boolean doInBackground(Void... params) {
			return sendErrorInfo(params);
		}
	
}
