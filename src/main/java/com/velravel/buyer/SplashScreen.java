/*
 * Shows the animated splash and starts the work that decides where the app goes next. onCreate
 * hides the logo and tagline and fades them in later. With a network it logs a screen view, checks
 * Play Services, may start GcmRegisterTask, saves the installation id and starts
 * CustomerProfileTask; without one it redirects to NoInternet. The profile task sets
 * customerFetchOk and calls back into proceedIfCustomerOk or scheduleNavigation, which post a
 * PostSplashNavigator after 2000 ms. Registration ids live in a separate preference file keyed by
 * app version, so an update forces a new registration.
 */
package com.velravel.buyer;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SplashScreen extends Activity {
	private final String screenName="-SPLASH-";
	final String logTag="" + SplashScreen.class.getSimpleName();
    
	/**
	 * Static, so it keeps its value across activity instances in one process; onCreate appends
	 * width and version only while it still ends with an underscore.
	 */
	private static String appTrackingId="sn-mobile-app--buyer-android_";

    private Typeface avenirTypeface;
    private Typeface avenirHeavyTypeface;
    private Typeface helveticaTypeface;
    
    ImageView logoView;
    TextView taglineView;
    
    /**
     * Set by CustomerProfileTask and read by proceedIfCustomerOk and onBackPressed.
     */
    boolean customerFetchOk = false;
    /**
     * Loaded from default preferences in onCreate; PostSplashNavigator sets it once the tour is
     * shown.
     */
    boolean tourLearned;

    private final Matrix transformMatrix = new Matrix();
    private Handler handler;
    private int displayMode=1;
    private RectF bounds = new RectF();
    
	/**
	 * Created in checkPlayServicesAndRegister, and again in GcmRegisterTask if still null.
	 */
	GoogleCloudMessaging gcmClient;
	Context appContext;
	
	/**
	 * Holds the stored id, or the new one from GcmRegisterTask before it is sent and stored.
	 */
	String registrationId;
	String gcmSenderId = "YOUR_GCM_SENDER_ID";

	/**
	 * Tracks an event under the screen name Splash; any failure, such as the application not being
	 * a MyApplication, is only printed.
	 */
	final void sendEvent(String category, String action, String label) {
		try {
			MyApplication application = (MyApplication) getApplication();
			Tracker t = application.getTracker(TrackerType.APP_TRACKER);
			t.setScreenName("Splash");
			t.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sendScreenView(String screen) {
		try {
			MyApplication application = (MyApplication) getApplication();
			Tracker t = application.getTracker(TrackerType.APP_TRACKER);
			t.setScreenName(screen);
			t.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Returns empty when nothing is stored or when the stored version differs, and the
     * Integer.MIN_VALUE default makes a missing version count as changed. For example, an id
     * stored under version 11 while the app is now 12 gives empty, so registration runs again.
     */
    private String getStoredRegistrationId(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            return "";
        }
        //check if app was updated; if so, clear the registration id
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(logTag, "App version changed.");
            return "";
        }
        return registrationId;
    }
    
    /**
     * Uses this activity's preferences file named SplashScreen, whatever context is passed.
     */
    private SharedPreferences getPreferences(Context context) {
           return getSharedPreferences(SplashScreen.class.getSimpleName(),
                                       Context.MODE_PRIVATE);
    }
    
    /**
     * Called only after the server answers success, pairing the id with the current versionCode
     * for the check in getStoredRegistrationId.
     */
    private void storeRegistrationId(Context context, String regId) {
           final SharedPreferences prefs = getPreferences(context);
           int appVersion = getAppVersion(context);
           SharedPreferences.Editor editor = prefs.edit();
           editor.putString("registration_id", regId);
           editor.putInt("appVersion", appVersion);
           editor.commit();
    }
    
    private static int getAppVersion(Context context) {
           try {
                  PackageInfo packageInfo = context.getPackageManager()
                      .getPackageInfo(context.getPackageName(), 0);
                  return packageInfo.versionCode;
           } catch (PackageManager.NameNotFoundException e) {
                  // Wraps the checked exception, so the failure propagates unchecked to callers.
                  throw new RuntimeException("Could not get package name: " + e);
           }
    }
    
	/**
	 * Navigation only starts after a successful profile fetch; on failure CustomerProfileTask
	 * schedules navigation without opening a screen.
	 * A splash already closing (Back, or the not-registered relaunch) schedules nothing more.
	 */
	final void proceedIfCustomerOk() {
        if (customerFetchOk && !isFinishing()) {
        	scheduleNavigation(true);
        }
	}
	
	/**
	 * Without Play Services it may show the recoverable-error dialog with request code 9000 and
	 * does nothing else, so customerUUIDKey is not written on that path. With them it starts
	 * registration when no valid stored id exists and writes the installation id under
	 * customerUUIDKey.
	 */
	private void checkPlayServicesAndRegister() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
           Log.d(logTag,"Play Service not found");
           if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
               GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
           }
        } else {
           // appContext must be set before registerInBackground, since GcmRegisterTask and
           // storeRegistrationId use it.
           appContext = getApplicationContext();
           gcmClient = GoogleCloudMessaging.getInstance(this);
           registrationId = getStoredRegistrationId(appContext);
           Log.d(logTag, "DBG regid:"+registrationId);
           if (registrationId.isEmpty()) {
              Log.d(logTag, "Application not registered for GCM");
        	   registerInBackground();
           }
           SharedPreferences sharedPreference = getSharedPreferences("NegoPrefs", MODE_PRIVATE);
           SharedPreferences.Editor edit = sharedPreference.edit();
           edit.putString("customerUUIDKey", com.velravel.misc.InstallationId.getInstallationId(
        		   getApplicationContext()));
           // commit is synchronous, so the value is stored before onCreate starts
           // CustomerProfileTask, which reads it.
           edit.commit();
        }

	}

	private void registerInBackground() {
		// Registration and the server post run on the AsyncTask thread and do not block onCreate.
		new GcmRegisterTask(this).execute(null,null,null);     
    }
		
	/**
	 * Called from GcmRegisterTask's worker thread. Posts the registration id and device details as
	 * a form, and stores the id only when the whole body equals success ignoring case; any other
	 * body stores nothing, so the next launch registers again. Any exception reports the trace,
	 * shows a toast, waits 2000 ms, finishes and exits with status 2.
	 */
	final void sendRegistrationToServer() {
		String device_model;
		String token = "YOUR_API_TOKEN";
		List<NameValuePair> nameValuePairs=null;
		HttpClient httpClient = new DefaultHttpClient();
		String android_id;
		String device_version;
		String device_width;
		String device_height;
		String device_density;

		HttpPost httpPost = new HttpPost("https://backend.example/api/regandroidc/");
		try{
			device_model=getDeviceModel();
			android_id= Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
			device_version = android.os.Build.VERSION.SDK_INT+"";
			DisplayMetrics dm = getResources().getDisplayMetrics();
	        device_width = dm.widthPixels+"";
	        device_height = dm.heightPixels+"";
            device_density = dm.density+"";

	    	nameValuePairs = new ArrayList<NameValuePair>(2);
	    	nameValuePairs.add(new BasicNameValuePair("reg_id", registrationId));
			nameValuePairs.add(new BasicNameValuePair("token", token));
			nameValuePairs.add(new BasicNameValuePair("appversion", "12"));		
			nameValuePairs.add(new BasicNameValuePair("model",device_model));	
			nameValuePairs.add(new BasicNameValuePair("platform","android"));
			nameValuePairs.add(new BasicNameValuePair("uuid", 
					com.velravel.misc.InstallationId.getInstallationId(
		        		   getApplicationContext())));
			nameValuePairs.add(new BasicNameValuePair("android_id", android_id));
			nameValuePairs.add(new BasicNameValuePair("version", device_version));
			nameValuePairs.add(new BasicNameValuePair("device_width", device_width));
			nameValuePairs.add(new BasicNameValuePair("device_height", device_height));
			nameValuePairs.add(new BasicNameValuePair("device_density", device_density));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity=response.getEntity();
			
			InputStream is=entity.getContent();
			
			byte[] b=new byte[2048];
			String result="";
			int count;
			// Reads the body in chunks of up to 2048 bytes, decoding each chunk with the default
			// charset and appending it to result.
			while(-1!=(count=is.read(b)))
			{
			        String read=new String(b, 0, count);
			        result+=read;
			}
			is.close();
			httpClient.getConnectionManager().shutdown();
			if (result.equalsIgnoreCase("success")) {
				Log.d(logTag, "Registration Success");
				storeRegistrationId(appContext, registrationId);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			StringWriter writer = new StringWriter();
	    	PrintWriter printWriter = new PrintWriter(writer);
	    	e.printStackTrace(printWriter);
	    	String stacktrace = writer.toString();
	    	printWriter.close();
	     	 
	    	SharedPreferences sharedPreference = getApplicationContext().getSharedPreferences("NegoPrefs", MODE_PRIVATE);
	    	com.velravel.misc.ErrorReportTask errorReportTask = new com.velravel.misc.ErrorReportTask(sharedPreference, stacktrace);
	    	errorReportTask.execute();
			
			new RegistrationFailureToast(this).start();

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e2) {
			}

	        finish();
			System.exit(2);
		}
	}

	
  public void fetchCustomerProfile() {
	  new CustomerProfileTask(this).execute();
  }
  /**
   * Prefixes the capitalized manufacturer unless the model already starts with it, compared
   * case-sensitively. For example, manufacturer maker and model X1 give Maker X1, while model
   * Maker X1 from manufacturer Maker comes back unchanged.
   */
  public String getDeviceModel() {
	  
      String manufacturer = Build.MANUFACTURER;

      String model = Build.MODEL;

      if (model.startsWith(manufacturer)) {

              return capitalizeFirst(model);

      } else {

              return capitalizeFirst(manufacturer) + " " + model;

      }

	}

  /**
   * Returns empty for null or empty input and otherwise uppercases only the first character,
   * leaving the rest as is.
   */
  private String capitalizeFirst(String s) {
        if (s == null || s.length() == 0) {

                return "";

        }

        char first = s.charAt(0);

        if (Character.isUpperCase(first)) {

                return s;

        } else {

                return Character.toUpperCase(first) + s.substring(1);

        }

  }
  
	/**
	 * The openMain flag is passed to PostSplashNavigator, so false closes the splash
	 * without opening a screen. The delay is always 2000 ms.
	 */
	final void scheduleNavigation(boolean openMain) {
		// new Handler needs a thread with a looper; both callers, onPostExecute and onBackPressed,
		// run on the UI thread.
		new Handler().postDelayed(new PostSplashNavigator(this, openMain), 2000);
	}
  
  @Override
	public void onBackPressed() {
		// Back still opens the next screen after the delay even though the splash finishes now.
		// A fetched profile has scheduled it already.
		if (!customerFetchOk) scheduleNavigation(true);
		// super.onBackPressed is not called; finish alone closes the splash.
		finish();
		return;
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		// dismiss notification
 		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
 		// Cancels notification id 1 on every splash launch.
 		mNotificationManager.cancel(1);

 		handler = new Handler();
 		requestWindowFeature(Window.FEATURE_NO_TITLE);
 		setContentView(R.layout.splash);
 		
 		avenirTypeface = Typeface.createFromAsset(getAssets(), "fonts/avenir.ttf");
 		avenirHeavyTypeface = Typeface.createFromAsset(getAssets(), "fonts/avenir-heavy.ttf");
 		helveticaTypeface = Typeface.createFromAsset(getAssets(), "fonts/helvetica.ttf");

 		logoView = (ImageView) findViewById(R.id.splash_text_velravel);
 		if (logoView != null) {
 			logoView.setVisibility(ImageView.GONE);
 		}
		Handler handler = new Handler();

		// The logo appears at 500 ms and the tagline at 1500 ms, each fading in over two seconds.
		handler.postDelayed(new LogoFadeRunnable(this), 500);
 		
 		taglineView = (TextView) findViewById(R.id.splash_text_tagline);
 		taglineView.setTypeface(avenirHeavyTypeface);
 		if (taglineView != null) {
 			taglineView.setVisibility(TextView.GONE);
 		}
		Handler handler1 = new Handler();

		handler1.postDelayed(new TaglineFadeRunnable(this), 1500);

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// Width in density-independent pixels; for example 1080 pixels at density 3.0 gives 360,
		// so the id ends in _360_ followed by the version identifier.
		int widthDP = (int) (getResources().getDisplayMetrics().widthPixels/getResources().getDisplayMetrics().density);
		if (appTrackingId.endsWith("_")) {
			appTrackingId += Integer.toString(widthDP);
			appTrackingId += "_" + getString(R.string.version_identifier);
		}
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Read here for PostSplashNavigator's tour decision.
		tourLearned = settings.getBoolean("tour_learned", false);

		NetworkInfo activeNet = connectivityManager.getActiveNetworkInfo();
		// A connection still being set up also counts as connected.
		boolean isConnected = activeNet != null && activeNet.isConnectedOrConnecting();
        if (isConnected) {
        	sendScreenView(screenName);
        	checkPlayServicesAndRegister();

        	// Runs after checkPlayServicesAndRegister, so the installation id it commits is in
        	// place for the fetch.
        	fetchCustomerProfile();
 		} else {
 			// Posted rather than run directly, so the redirect happens after onCreate returns.
 			handler.post(new NoInternetRedirect(this));
 		}

 	}
    
}
