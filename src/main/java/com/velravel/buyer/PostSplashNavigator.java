/*
 * Runs after the splash delay to close the splash and, when openMain is set, pick the next screen.
 * Launch extras go straight to MainActivity; otherwise a first run shows the tour once and later
 * runs open MainActivity.
 */
package com.velravel.buyer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

class PostSplashNavigator implements Runnable {
	final SplashScreen screen;
	private final boolean openMain;

	PostSplashNavigator(SplashScreen screen, boolean openMain) {
		this.screen = screen;
		this.openMain = openMain;
	}

	@Override
	public void run() {
		// The splash finishes in every case; with openMain false nothing else happens.
		screen.finish();
		if (openMain) {
            // Any extras skip the tour check and are copied whole into the MainActivity intent
            // after each one is logged.
            if(screen.getIntent().getExtras() != null){
            	for (String key : screen.getIntent().getExtras().keySet()) {
            		Object value = screen.getIntent().getExtras().get(key);
            		Log.d("DBG1 "+screen.logTag, String.format("DBG1 - %s %s (%s)", key, value, value == null ? null : value.getClass().getName()));
            	}
            	Intent mainIntent = new Intent(screen, MainActivity.class);
            	mainIntent.putExtras(screen.getIntent().getExtras());
            	screen.startActivity(mainIntent);
            }else {
        		if (!screen.tourLearned) {
        			// The flag is set both on the screen and in default preferences, where
        			// onCreate reads it at the next launch, so the tour opens only once.
        			screen.tourLearned = true;
   		     	   	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
   		     	   			screen.getApplicationContext()
   		     	   	   );
        			SharedPreferences.Editor editor = prefs.edit();
        			editor.putBoolean("tour_learned", true);
        			editor.commit();
        			screen.startActivity(new Intent(screen, HowItWorksPagerActivity.class));
        			screen.sendEvent("TOUR", "Auto", "First Time");
        		} else {
        			screen.startActivity(new Intent(screen, MainActivity.class));
        		}
            }
		}
	}

}
