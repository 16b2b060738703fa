/*
 * Registers with Google Cloud Messaging on a worker thread and then reports the new id to the
 * server through SplashScreen, sharing the screen's client, context and id fields.
 */
package com.velravel.buyer;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class GcmRegisterTask extends AsyncTask<Void, Void, Void> {
	final SplashScreen screen;

	GcmRegisterTask(SplashScreen screen) {
		this.screen = screen;
	}

	protected Void registerWithGcm(Void... params) {
 	    try {
 	      // appContext must already be set; checkPlayServicesAndRegister sets it before starting
 	      // this task.
 	      if (screen.gcmClient == null) {
 		      screen.gcmClient = GoogleCloudMessaging.getInstance(screen.appContext);
 	      }
 	      screen.registrationId = screen.gcmClient.register(screen.gcmSenderId);
 	      Log.d(screen.logTag, screen.registrationId);
 	      // Runs on this worker thread, so the server post and its failure path happen off the UI
 	      // thread; an IOException from register skips it.
 	      screen.sendRegistrationToServer();	
 	    } catch (IOException ex) {
 	      ex.printStackTrace();
 	    }
 	    return null;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return registerWithGcm(params);
	}
}
