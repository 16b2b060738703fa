/*
 * Checks that launching the splash or the main screen while offline lands on the NoInternet
 * screen, and that its retry button does nothing until the network is back, then starts the screen
 * that was left. setOnline, also used by LaunchTest before each test, fakes connectivity through
 * the shadow ConnectivityManager.
 */
package com.velravel.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NoInternetTest {
	@Rule
	public final AppRunner phone = new AppRunner();

	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network means online; a null active network means offline.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void offlineSplashShowsNoInternetAndRetryReturnsToSplashOnceOnline() {
		setOnline(false);
		phone.launch();
		assertTrue(phone.runUntil(() -> phone.current() instanceof NoInternet, 3000));

		NoInternet screen = (NoInternet) phone.current();
		screen.findViewById(R.id.btn_retry).performClick();
		phone.run(500);
		assertTrue("retry does nothing while offline", phone.current() == screen);

		setOnline(true);
		screen.findViewById(R.id.btn_retry).performClick();
		assertTrue(phone.runUntil(() -> phone.current() instanceof SplashScreen, 1000));
		// Three starts: the splash, NoInternet, and the new splash.
		assertEquals(3, phone.started.size());
	}

	@Test
	public void offlineHomeShowsNoInternetAndRetryReturnsToMainOnceOnline() {
		setOnline(false);
		phone.start(new Intent(AppRunner.app(), MainActivity.class));
		assertTrue(phone.runUntil(() -> phone.current() instanceof NoInternet, 3000));
		setOnline(true);
		phone.current().findViewById(R.id.btn_retry).performClick();
		assertTrue(phone.runUntil(() -> phone.current() instanceof MainActivity, 1000));
		// Three starts: MainActivity, NoInternet, and the new MainActivity.
		assertEquals(3, phone.started.size());
	}
}
