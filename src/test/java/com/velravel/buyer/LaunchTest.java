/*
 * Drives the app from its launcher intent under Robolectric and checks what the splash screen
 * leads to on each kind of start. It covers the logo and tagline fade, push registration, the
 * profile fetch and the fields it stores, the first-run tour versus the filled home screen, error
 * reports with a relaunch alarm, and relaunches marked as crash starts. The @Before hook puts the
 * device online before every test. Tests that need an earlier registration or profile write it
 * into preferences or the backend before they launch. Results are read back from the
 * "SplashScreen", "NegoPrefs" and default preferences and compared with the stub catalogue and
 * error log on disk.
 */
package com.velravel.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.velravel.misc.HttpHelper;
import com.velravel.misc.InstallationId;
import com.velravel.misc.UserIdentifier;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;


import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** Launch jobs from the launcher intent against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * Every test drives the app through this rule; its started list holds the activities started
	 * so far, in order, and several checks count it.
	 */
	@Rule
	public final AppRunner phone = new AppRunner();

	@Before
	public void online() {
		// Without a connected network the launch ends on the NoInternet screen instead (see
		// NoInternetTest), so every test here starts online.
		NoInternetTest.setOnline(true);
	}

	static SharedPreferences prefs(String name) {
		// Mode 0 is MODE_PRIVATE, the mode the app's own preference files are opened with.
		return AppRunner.app().getSharedPreferences(name, 0);
	}

	static String uuid() {
		// Used as buyerId when a test posts to the backend, and compared with what the splash
		// saves under customerUUIDKey.
		return InstallationId.getInstallationId(AppRunner.app());
	}

	void storeRegistration(String id, int version) {
		// Makes it look as if an earlier run registered for push under the given app version;
		// commit rather than apply, so the write lands before the launch reads it.
		prefs("SplashScreen").edit().putString("registration_id", id).putInt("appVersion", version).commit();
	}

	void launchUntil(Class<?> screen) {
		// Fails the test unless the given activity is on top within 5000 ms.
		phone.launch();
		assertTrue(phone.runUntil(() -> screen.isInstance(phone.current()), 5000));
	}

	@Test
	public void splashFadesInLogoThenTaglineAndTracksTheScreen() {
		SplashScreen splash = (SplashScreen) phone.launch();
		// Right after launch both views are hidden; the first second of running shows the logo,
		// the second shows the tagline.
		assertEquals(View.GONE, splash.logoView.getVisibility());
		assertEquals(View.GONE, splash.taglineView.getVisibility());
		phone.run(1000);
		assertEquals(View.VISIBLE, splash.logoView.getVisibility());
		assertEquals(View.GONE, splash.taglineView.getVisibility());
		phone.run(1000);
		assertEquals(View.VISIBLE, splash.taglineView.getVisibility());
		// Mid-fade: the logo has gained some alpha while the tagline is not yet fully opaque.
		assertTrue(splash.logoView.getAlpha() > 0 && splash.taglineView.getAlpha() < 1);
		// The first hit sent through the app tracker carries the screen name in its &cd field.
		assertEquals("-SPLASH-", ((MyApplication) splash.getApplication()).getTracker(TrackerType.APP_TRACKER).getHits().get(0).get("&cd"));
	}

	@Test
	public void firstLaunchRegistersFetchesProfileOpensTourAndLaterLaunchOpensFilledHome() throws Exception {
		launchUntil(HowItWorksPagerActivity.class);
		// The splash saves the app version next to the registration id, and here that version is
		// 12.
		assertEquals(12, prefs("SplashScreen").getInt("appVersion", 0));
		assertEquals(GoogleCloudMessaging.getInstance(AppRunner.app()).register("YOUR_GCM_SENDER_ID"),
				prefs("SplashScreen").getString("registration_id", null));
		SharedPreferences nego = prefs("NegoPrefs");
		assertEquals(uuid(), nego.getString("customerUUIDKey", null));
		// A device with no saved profile is stored as an invalid profile with id "0" and an empty
		// name and contact.
		assertEquals(Arrays.asList(false, "0", "", ""), Arrays.asList(nego.getBoolean("customerProfileValidKey", true),
				nego.getString("customerProfileIdKey", null), nego.getString("customerProfileNameKey", null),
				nego.getString("customerProfileContactKey", null)));
		// By the seeding rule traced in savedProfileOfRegisteredDeviceIsStored, profile id "0"
		// gives charAt(3 * 0) = '0', so the user id starts with "0".
		assertTrue(nego.getString("customerIDKey", "").startsWith("0"));
		// The tour marks itself learned, which is why the second launch below skips it and goes
		// straight to MainActivity.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).getBoolean("tour_learned", false));

		phone.closeAll();
		launchUntil(MainActivity.class);
		MainActivity main = (MainActivity) phone.current();
		assertTrue(phone.runUntil(() -> main.findViewById(R.id.ll_gallery).getVisibility() == View.VISIBLE, 3000));
		JSONArray products = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/catalogue.json")))).getJSONArray("products");
		ViewGroup cards = (ViewGroup) main.findViewById(R.id.nk1);
		// The home list shows at most ten cards, whatever the length of the catalogue.
		assertEquals(Math.min(10, products.length()), cards.getChildCount());
		for (int i = 0; i < cards.getChildCount(); i++) {
			String title = ((TextView) cards.getChildAt(i).findViewById(R.id.tg_title)).getText().toString();
			// Each card title must appear in the catalogue as a quoted "title" value;
			// JSONObject.quote escapes it the same way toString does, so titles with quotes still
			// match.
			assertTrue(title, products.toString().contains("\"title\":" + JSONObject.quote(title)));
		}
		// With no saved profile the screen shows the guest name.
		assertTrue(AppRunner.texts(main).contains("Guest"));
	}

	@Test
	public void registrationRunsAgainOnlyAfterAnUpdateAndIsKeptOnlyOnSuccess() throws Exception {
		// An id stored under version 11 is stale for version 12, so this launch registers again
		// and overwrites it.
		storeRegistration("id-of-version-11", 11);
		launchUntil(HowItWorksPagerActivity.class);
		assertTrue(prefs("SplashScreen").getString("registration_id", "").startsWith("com.velravel.buyer:"));

		phone.closeAll();
		// The same version, 12, keeps the stored id untouched.
		storeRegistration("id-of-version-12", 12);
		launchUntil(MainActivity.class);
		assertEquals("id-of-version-12", prefs("SplashScreen").getString("registration_id", ""));

		// The server answers an empty installation id with an error, not "success".
		phone.closeAll();
		// With registration data cleared, the splash must register again.
		prefs("SplashScreen").edit().clear().commit();
		// Clearing the cached static id makes InstallationId read the INSTALLATION file again,
		// which the next line empties.
		ReflectionHelpers.setStaticField(InstallationId.class, "cachedId", null);
		Files.write(new File(AppRunner.app().getFilesDir(), "INSTALLATION").toPath(), new byte[0]);
		SplashScreen splash = (SplashScreen) phone.launch();
		assertTrue(phone.runUntil(splash::isFinishing, 5000));
		// The registration failed, so no id is kept.
		assertFalse(prefs("SplashScreen").contains("registration_id"));
	}

	@Test
	public void savedProfileOfRegisteredDeviceIsStored() throws Exception {
		HttpHelper http = new HttpHelper();
		// The profile is saved on the backend for this device before its first launch, so the
		// launch fetches it.
		http.post("https://nego.example/api/saveprofilec/", Arrays.asList(new BasicNameValuePair("buyerId", uuid()),
				new BasicNameValuePair("name", "Asha"), new BasicNameValuePair("contact", "9876543210")));
		assertEquals(200, http.getStatusCode());
		launchUntil(HowItWorksPagerActivity.class);
		SharedPreferences nego = prefs("NegoPrefs");
		// A fetched profile is stored as valid, with its name and contact.
		assertEquals(Arrays.asList(true, "Asha", "9876543210"), Arrays.asList(nego.getBoolean("customerProfileValidKey", false),
				nego.getString("customerProfileNameKey", null), nego.getString("customerProfileContactKey", null)));
		// UserIdentifier seeds the user id with "0123456789ABC..."[3d] for each digit d of the profile id.
		StringBuilder seeded = new StringBuilder();
		for (char d : nego.getString("customerProfileIdKey", "x").toCharArray()) {
			// For profile id "12" this gives charAt(3) = '3' and charAt(6) = '6', so the user id
			// must start with "36"; the default "x" would throw, failing the test if no id was
			// stored.
			seeded.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(3 * (d - '0')));
		}
		assertTrue(nego.getString("customerIDKey", "").startsWith(seeded.toString()));
	}

	@Test
	public void unregisteredDeviceReportsTheErrorAndOnlyRelaunches() throws Exception {
		// The backend does not know this registration id, so it answers that the device is not
		// registered.
		storeRegistration("unknown-to-server", 12);
		// Wall-clock time before launch, the lower bound for the relaunch alarm.
		long asked = System.currentTimeMillis();
		SplashScreen splash = (SplashScreen) phone.launch();
		assertTrue(phone.runUntil(splash::isFinishing, 5000));
		String reports = new String(Files.readAllBytes(Paths.get("target/backend/errors.log")));
		// The report holds the device uuid on one line and the task's message on the next.
		assertTrue(reports.contains("uuid=" + uuid() + "\nDownloalCustomerInfoTask Task returned deviceRegistered as no."));
		// The app sets its alarm by the wall clock; AppRunner fires it once that time has come.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) AppRunner.app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm relaunch = alarms.peekNextScheduledAlarm();
		// The relaunch is set 2000 ms after the failure: no earlier than 2 s after launch and no
		// later than 2 s from now.
		assertTrue(relaunch.getTriggerAtMs() >= asked + 2000 && relaunch.getTriggerAtMs() <= System.currentTimeMillis() + 2000);
		// Running the looper alone does not reach a wall-clock alarm, so the test sleeps in real
		// time until the trigger and then runs a little more to deliver it.
		phone.run(3000);
		Thread.sleep(Math.max(0, relaunch.getTriggerAtMs() - System.currentTimeMillis()));
		phone.run(200);
		// The only other start is a new splash screen.
		assertEquals(2, phone.started.size());
		assertTrue(phone.started.get(1) instanceof SplashScreen);
	}

	@Test
	public void failedProfileFetchClosesTheSplashWithoutAScreen() {
		storeRegistration("kept", 12);
		// With every HTTPS request failing, the profile fetch fails.
		AppRunner.withFailingHttps(() -> {
			phone.launch();
			phone.run(3000);
		});
		// The splash finishes without starting any other screen: nothing is on top and only the
		// splash was ever started.
		assertEquals(Arrays.asList(null, 1), Arrays.asList(phone.current(), phone.started.size()));
	}

	@Test
	public void tourPagesFadeAndDoneOpensMainOnce() {
		launchUntil(HowItWorksPagerActivity.class);
		HowItWorksPagerActivity tour = (HowItWorksPagerActivity) phone.current();
		ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
		// The tour has five pages.
		assertEquals(5, pager.getAdapter().getCount());
		// The fade transformer hides the next page until it is scrolled in.
		assertEquals(1f, pager.getChildAt(0).getAlpha(), 0);
		assertEquals(0f, pager.getChildAt(1).getAlpha(), 0);
		((CirclePageIndicator) tour.findViewById(R.id.titles)).setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		tour.findViewById(R.id.tg_btn_use_now).performClick();
		// The done button opens MainActivity and finishes the tour.
		assertTrue(phone.runUntil(() -> phone.current() instanceof MainActivity && tour.isFinishing(), 1000));
	}

	@Test
	public void launchExtrasGoToMainAndCrashStartStopsFurtherRelaunches() {
		// Tour already learned, so the launch goes straight to MainActivity.
		PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).edit().putBoolean("tour_learned", true).commit();
		launchUntil(MainActivity.class);
		// The app installs a CrashHandler as the default handler and points it at the activity on
		// top.
		CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
		assertEquals(phone.current(), handler.activity);
		// A normal launch is not marked as a crash start.
		assertFalse(handler.crashStart);

		// The relaunch CrashHandler schedules: the launcher intent marked "crash-start", here with
		// an extra that holds null too.
		phone.closeAll();
		Intent relaunch = AppRunner.app().getPackageManager().getLaunchIntentForPackage(AppRunner.app().getPackageName());
		// The null "type" extra must not stop the launch from reaching MainActivity.
		phone.start(relaunch.putExtra("crash-start", true).putExtra("type", (String) null));
		assertTrue(phone.runUntil(() -> phone.current() instanceof MainActivity, 5000));
		// The crash-start extra is passed on to MainActivity.
		assertTrue(phone.current().getIntent().getBooleanExtra("crash-start", false));
		handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
		assertEquals(phone.current(), handler.activity);
		// The new handler knows it was set up after a crash start.
		assertTrue(handler.crashStart);
	}

	@Test
	public void backOnSplashBeforeOrAfterTheProfileOpensOneScreen() {
		// Back pressed at once on the splash still opens the tour after the profile fetch: two
		// activities started in all.
		phone.launch().onBackPressed();
		phone.run(3000);
		assertEquals(2, phone.started.size());
		assertTrue(phone.current() instanceof HowItWorksPagerActivity);
		phone.closeAll();
		SplashScreen splash = (SplashScreen) phone.launch();
		// This time back is pressed only after the profile has been fetched.
		assertTrue(phone.runUntil(() -> splash.customerFetchOk, 1000));
		splash.onBackPressed();
		phone.run(3000);
		// Two more starts, the splash and MainActivity; the tour was learned in the first half.
		assertEquals(4, phone.started.size());
		assertTrue(phone.current() instanceof MainActivity);
	}
}
