/*
 * Feeds GCM messages to the app the way Play Services would: it broadcasts the RECEIVE intent,
 * lets the receiver start GcmIntentService, and runs that service on the intent by hand. Tests
 * then read notification 1 from the shadow NotificationManager, the intent a tap on it sends, and
 * the unseen count in NotificationDatabase. Some tests start the tapped intent to see which screen
 * it opens. Offer responses are stored and counted, while update, screen and other types are not.
 * Messages missing a title or content are neither shown nor stored.
 */
package com.velravel.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.velravel.home.HomeFragment;
import com.velravel.home.MyNegoListFragment;
import com.velravel.home.OfferAcceptedFragment;
import com.velravel.misc.HttpHelper;
import com.velravel.misc.InstallationId;
import com.velravel.misc.NotificationDatabase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Built for each test instance, from the application AppRunner provides.
	 */
	final Context app = AppRunner.app();
	final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	@Rule
	public final AppRunner phone = new AppRunner();

	/** A GCM message as Play Services broadcasts it; null fields are left out. */
	Intent message(String type, String id, String oid, String title, String content) {
		// Both the category and the package name this app, so only its own receiver takes the
		// broadcast.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.setPackage(app.getPackageName());
		String[] keys = { "TYPE", "ID", "OID", "TITLE", "CONTENT" }, values = { type, id, oid, title, content };
		for (int i = 0; i < keys.length; i++) {
			// Null values are left out, so a test can send a message with a field missing.
			if (values[i] != null) {
				intent.putExtra(keys[i], values[i]);
			}
		}
		return intent;
	}

	/** Broadcasts the message and runs the service the receiver started; returns its controller. */
	IntentServiceController<GcmIntentService> deliver(Intent message) {
		app.sendBroadcast(message);
		// The receiver runs only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(AppRunner.app()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// The receiver must have started GcmIntentService; handleIntent runs that service's work
		// at once.
		return Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
	}

	Notification shown() {
		// Each message is posted under id 1, so a newer one replaces the one shown.
		return shadowOf(manager).getNotification(1);
	}

	/** The intent a tap on the shown notification sends. */
	Intent tap() {
		return shadowOf(shown().contentIntent).getSavedIntent();
	}

	int unseen() {
		return new NotificationDatabase(app).getUnseenCount();
	}

	Fragment page() {
		return phone.current() instanceof MainActivity
				? ((MainActivity) phone.current()).getSupportFragmentManager().findFragmentById(R.id.container) : null;
	}

	@Test
	public void offerResponsesAreNotifiedCountedAndStoredUnseen() {
		// First offer response: its title and text are shown as sent.
		deliver(message("offer-response", "n1", "1001", "Shop A answered", "Revised to 23000"));
		// The wake lock taken for the message is released once it has been handled.
		assertFalse("wake lock released", ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals("Shop A answered", shadowOf(shown()).getContentTitle());
		assertEquals("Revised to 23000", shadowOf(shown()).getContentText());
		// The tap goes through the splash with the type and offer id as extras.
		assertEquals(SplashScreen.class.getName(), tap().getComponent().getClassName());
		assertEquals("offer-response", tap().getStringExtra("type"));
		assertEquals("1001", tap().getStringExtra("oid"));
		assertEquals(1, unseen());

		deliver(message("offer-response", "n2", "1002", "Shop B answered", "Accepted"));
		// A second response replaces the first: its title gets the count "(2)" and the text
		// becomes a generic one.
		assertEquals("Shop B answered (2)", shadowOf(shown()).getContentTitle());
		assertEquals(app.getString(R.string.notification_multiple_responses_from_sellers),
				shadowOf(shown()).getContentText());
		// With several responses the tap asks for the whole list, so no single oid is sent.
		assertEquals("show-offer-responses", tap().getStringExtra("type"));
		assertFalse(tap().hasExtra("oid"));
		assertEquals(2, unseen());

		deliver(message("offer-response", "n2", "1002", "Shop B answered", "Accepted"));
		// The repeated message id n2 is stored only once.
		assertEquals("a repeated message id is stored once", 2, unseen());
	}

	@Test
	public void tappingAnOfferResponseOpensThatOffersDetail() throws Exception {
		String buyer = InstallationId.getInstallationId(app);
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("buyerId", buyer));
		p.add(new BasicNameValuePair("productId", "101"));
		p.add(new BasicNameValuePair("offerPrice", "20000"));
		HttpHelper http = new HttpHelper();
		// A real offer is created on the backend so that the notification points to an offer that
		// exists.
		assertEquals("success", http.post("http://api.deals.example/api/submitofferc/", p));
		// subList(0, 1) sends only buyerId; the first offer listed is the one just made.
		int oid = new JSONObject(http.post("https://app.example/api/offerlistc/", p.subList(0, 1)))
				.getJSONArray("offerlist").getJSONObject(0).getInt("id");

		deliver(message("offer-response", "n" + oid, String.valueOf(oid), "Shop A answered", "Revised"));
		phone.start(tap());
		assertTrue(phone.runUntil(() -> page() instanceof OfferAcceptedFragment, 15000));
		OfferAcceptedFragment detail = (OfferAcceptedFragment) page();
		assertEquals(oid, detail.getArguments().getInt("oid"));
		// The detail page shows the negotiation id as "NG-" followed by the offer id.
		assertTrue(phone.runUntil(() -> ("NG-" + oid).equals(((TextView) detail.getView()
				.findViewById(R.id.label_negotiation_id)).getText().toString()), 15000));
		assertNull("the splash cleared the notification", shown());
	}

	@Test
	public void tappingSeveralResponsesOpensMyNegotiationsAndMarksThemSeen() {
		deliver(message("offer-response", "n1", "1001", "Shop A answered", "Revised"));
		deliver(message("offer-response", "n2", "1002", "Shop B answered", "Accepted"));
		phone.start(tap());
		assertTrue(phone.runUntil(() -> page() instanceof MyNegoListFragment, 15000));
		// Opening My Negotiations marks both responses seen.
		assertEquals(0, unseen());
	}

	@Test
	public void badgeCountsUnseenResponsesAndTheActionBarMarksThemSeen() {
		deliver(message("offer-response", "n1", "1001", "Shop A answered", "Revised"));
		// A screen message is stored nowhere, so the badge counts only the offer response.
		deliver(message("screen", "n2", "7", "New deals", "Look"));
		// The drawer is marked learned so it stays closed and the badge menu is created.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("navigation_drawer_learned", true).commit();
		app.getSharedPreferences("NegoPrefs", 0).edit().putString("customerUUIDKey", InstallationId.getInstallationId(app)).commit();
		MainActivity main = (MainActivity) phone.start(new Intent(app, MainActivity.class));
		assertTrue(phone.runUntil(() -> main.notificationBadge != null, 2000));
		phone.run(200);
		assertEquals(View.VISIBLE, main.notificationBadge.getVisibility());
		assertEquals("only offer responses count", "1", main.notificationBadge.getText().toString());

		((View) main.notificationBadge.getParent()).performClick();
		phone.run(200);
		assertTrue(page() instanceof MyNegoListFragment);
		assertEquals(View.INVISIBLE, main.notificationBadge.getVisibility());
		assertEquals(0, unseen());
	}

	@Test
	public void updateIsShownOnlyAboveVersion12AndOpensAColdStart() {
		// An update for version 12 is not shown, since the app is already at 12; version 13 is
		// shown.
		deliver(message("update", "u1", "12", "Update", "Version 12"));
		assertNull(shown());
		deliver(message("update", "u2", "13", "Update", "Version 13"));
		assertEquals("Update", shadowOf(shown()).getContentTitle());
		assertEquals(Notification.DEFAULT_SOUND, shown().defaults);
		// Auto-cancel removes the notification once it is tapped.
		assertTrue((shown().flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(ColdStartActivity.class.getName(), tap().getComponent().getClassName());
		// Updates are not stored as unseen.
		assertEquals(0, unseen());

		phone.start(tap());
		assertTrue(phone.runUntil(() -> phone.started.size() == 2, 1000));
		// The cold start activity finishes at once and starts the splash.
		assertTrue(phone.started.get(0).isFinishing());
		Intent splash = phone.started.get(1).getIntent();
		assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
		// The splash is started with a cleared task and no extras.
		assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertNull(splash.getExtras());
	}

	@Test
	public void screenAndOtherTypesOpenTheAppAndAreNotStored() {
		deliver(message("screen", "s1", "7", "Deals", "Look"));
		assertEquals("screen", tap().getStringExtra("type"));
		// A screen message keeps its type and passes the oid on as an extra.
		assertEquals("7", tap().getStringExtra("oid"));
		phone.start(tap());
		assertTrue(phone.runUntil(() -> page() instanceof HomeFragment, 15000));
		// It opens only the home page, with nothing on the back stack.
		assertEquals("screen opens only the home page", 0,
				((MainActivity) phone.current()).getSupportFragmentManager().getBackStackEntryCount());

		// A numeric type and an unknown type both lead to a plain splash intent without extras.
		for (String type : new String[] { "3", "promo" }) {
			// Clears the previous notification so that a stale one is not read.
			manager.cancelAll();
			deliver(message(type, null, null, "Hello", "Hi"));
			assertEquals(SplashScreen.class.getName(), tap().getComponent().getClassName());
			assertNull(tap().getExtras());
		}
		assertEquals(0, unseen());
	}

	@Test
	public void anIncompleteMessageIsKeptOut() {
		// Delivered first only to get a controller; its notification is cleared on the next line.
		IntentServiceController<GcmIntentService> service = deliver(message("screen", "s1", "7", "Deals", "Look"));
		manager.cancelAll();
		// Called straight on the service with no content: nothing must be shown.
		service.get().onHandleIntent(message("offer-response", "n1", "1001", "Shop A answered", null));
		assertNull("the previous message is not shown again", shown());
		// Missing title: not shown either, and nothing is stored.
		deliver(message("offer-response", "n1", "1001", null, "Revised"));
		assertNull(shown());
		assertEquals(0, unseen());
		// The last wake lock taken is released even though the message was dropped.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
