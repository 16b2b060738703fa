/*
 * Tests for the negotiations list, the offer detail page and answering sellers' revised prices,
 * run against an HTTP backend. Each test has its own random buyer id. Helpers post offers and
 * answers straight to the backend, then drive the UI through the drawer row and poll with runUntil
 * until the container's fragment has its data. Rows are read by building adapter views, and text()
 * turns any invisible view into "(hidden)", so visibility and content are checked in one
 * assertion. The last test changes the default time zone and puts it back in a finally block.
 */
package com.velravel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velravel.buyer.AppRunner;
import com.velravel.buyer.MainActivity;
import com.velravel.buyer.R;
import com.velravel.misc.Coupon;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My negotiations, the offer detail and answering a revised offer, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MyNegotiationsTest {
	@Rule
	public final AppRunner phone = new AppRunner();
	/**
	 * JUnit makes a new instance for each test method, so every test gets a fresh id and sees only
	 * its own offers.
	 */
	final String buyer = UUID.randomUUID().toString();
	MainActivity main;

	/** Calls the backend replacement as the test buyer (values need no encoding here). */
	String api(String name, String params) throws Exception {
		// With setDoOutput(true), HttpURLConnection sends a POST. The body is a form string that
		// always starts with buyerId, so an empty params still leaves a trailing "&".
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.example/api/" + name + "/").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("buyerId=" + buyer + "&" + params).getBytes("UTF-8"));
		// The endpoint name is the assertion message, which tells which call returned a non-200
		// code.
		assertEquals(name, 200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Submits an offer; the sellers answer it at once. Returns its id. */
	int offer(String pid, int price) throws Exception {
		api("submitofferc", "productId=" + pid + "&offerPrice=" + price + "&offerDate=01-02-2025");
		// The id is read from entry 0 of the offer list, so this relies on the backend listing the
		// offer just submitted first.
		return new JSONObject(api("offerlistc", "")).getJSONArray("offerlist").getJSONObject(0).getInt("id");
	}

	Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Before
	public void openMain() {
		// Starting main with this buyer's id ties the app's requests to the same offers the api
		// helper creates.
		main = phone.startMain(buyer);
	}

	/** Opens My negotiations from the drawer and waits for the download. */
	MyNegoListFragment openList() {
		ListView nav = (ListView) main.findViewById(R.id.nav_list);
		// Row position 1 of the drawer is clicked through the list's own item-click path, with a
		// freshly built view for that position.
		nav.performItemClick(nav.getAdapter().getView(1, null, nav), 1, 1);
		return waitForList(null);
	}

	MyNegoListFragment waitForList(Fragment old) {
		// The check that the shown fragment differs from old lets callers wait for a new list
		// instance after a pop or reload; null accepts the first one. A non-null offers field
		// marks the download as finished.
		assertTrue(phone.runUntil(() -> shown() != old && shown() instanceof MyNegoListFragment
				&& ((MyNegoListFragment) shown()).offers != null, 5000));
		return (MyNegoListFragment) shown();
	}

	static View row(MyNegoListFragment list, String title) {
		// Passing null as convertView builds a fresh row from the adapter's current data each
		// time, so rows off screen can be found as well. The first matching title wins, and no
		// match fails the test.
		for (int i = 0; i < list.adapter.getCount(); i++) {
			View row = list.adapter.getView(i, null, list.listView);
			if (text(row, R.id.tg_title).equals(title)) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	static String text(View root, int id) {
		TextView v = (TextView) root.findViewById(id);
		// Both INVISIBLE and GONE read as "(hidden)".
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "(hidden)";
	}

	/** The status button's label and the drawable it was given. */
	static void status(View row, String label, int icon) {
		View button = row.findViewById(R.id.tg_btn_negotiate);
		assertEquals(label, ((TextView) button).getText().toString());
		// The Robolectric drawable shadow reports which resource the background was loaded from.
		// The label doubles as the failure message.
		assertEquals(label, icon, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	/** A user's downward swipe on the view. */
	static void pull(View v) {
		// Every event shares one timestamp and x = 50. The moves run y from 25 to 1500 in 25-pixel
		// steps, which is 60 moves between the down at 5 and the up at 1500.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		for (int y = 25; y <= 1500; y += 25) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1500, 0));
	}

	OfferAcceptedFragment openDetail(MyNegoListFragment list, String title) {
		row(list, title).findViewById(R.id.tg_btn_negotiate).performClick();
		// A visible wrapLayout means the detail has finished loading, not merely that the fragment
		// was attached.
		assertTrue(phone.runUntil(() -> shown() instanceof OfferAcceptedFragment
				&& ((OfferAcceptedFragment) shown()).wrapLayout.getVisibility() == View.VISIBLE, 5000));
		return (OfferAcceptedFragment) shown();
	}

	static ViewGroup sellers(OfferAcceptedFragment detail) {
		return detail.rootView.findViewById(R.id.rowSellers);
	}

	/** Taps a seller row's button and answers the confirm dialog; returns its question. */
	static String answer(View seller, int button, int choice) {
		seller.findViewById(button).performClick();
		// The dialog is read back as the latest shown one; its message is taken after the chosen
		// button has been clicked.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(choice).performClick();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void listShowsEachOfferWithItsStatusAndPullReloadsIt() throws Exception {
		offer("103", 10000); // below 90% of the floor: no answer yet
		offer("102", 11000); // 90% of both floors: revised
		offer("101", 24999); // at or above every floor: accepted
		int tv = offer("201", 27500); // one seller revises, the other does not answer
		// The buyer's own acceptance of seller 703's revised price goes straight to the backend.
		// This is why that row later shows "Revised offer accepted".
		api("offerresponsebuyer", "offerId=" + tv + "&sellerId=703&option=accepted");
		MyNegoListFragment list = openList();
		assertEquals(4, list.adapter.getCount());

		View sent = row(list, "Pixelo Tab 8");
		status(sent, "Sent to seller", R.drawable.button_sent_to_seller);
		assertEquals("Sent to 1 seller", text(sent, R.id.tg_title_s));
		assertEquals("INR 10,000", text(sent, R.id.tg_offer_price));
		assertEquals("01, Feb 2025", text(sent, R.id.tg_date));
		// Only the hour prefix is compared, because the minutes left shift with when the test
		// runs.
		assertTrue(text(sent, R.id.tg_time_remaining).startsWith("Time Remaining 23h"));
		status(row(list, "Lumina S2"), "Revised by seller", R.drawable.button_revised_by_seller);
		View accepted = row(list, "Novaphone X5 (32 GB)");
		status(accepted, "Accepted by seller", R.drawable.button_accepted_by_seller);
		assertTrue(text(accepted, R.id.tg_time_remaining).startsWith("Time Remaining 71h"));
		View mine = row(list, "Vistara 40 inch Full HD LED TV");
		assertEquals("NG-" + tv, text(mine, R.id.tg_negotiation_id));
		status(mine, "Revised offer accepted", R.drawable.button_revised_by_seller_accepted_by_you);

		// Pulling works again once the list is scrolled back to its top.
		list.listView.setSelection(3);
		// Running the looper lets the scroll settle before the check. Refresh is disabled while
		// the list is not at its top.
		phone.run(200);
		assertFalse(list.swipeRefresh.isEnabled());
		list.listView.setSelection(0);
		phone.run(200);
		// A fifth offer is posted before the pull, so the reload shows up as the count going from
		// 4 to 5.
		offer("402", 8990);
		pull(list.swipeRefresh);
		assertTrue(phone.runUntil(() -> list.adapter.getCount() == 5 && !list.swipeRefresh.isRefreshing(), 5000));
		status(row(list, "Lumina Snap 20 Compact Camera"), "Accepted by seller", R.drawable.button_accepted_by_seller);
	}

	@Test
	public void rowOpensTheOfferDetailWithEachAcceptingSeller() throws Exception {
		int id = offer("101", 24000); // every seller's floor is at most 24000
		OfferAcceptedFragment detail = openDetail(openList(), "Novaphone X5 (32 GB)");
		View page = detail.rootView;
		assertEquals("Novaphone X5 (32 GB)", text(page, R.id.product_title_top));
		assertEquals("NG-" + id, text(page, R.id.label_negotiation_id));
		assertEquals("24,999", text(page, R.id.pd_list_price));
		assertEquals("24,000", text(page, R.id.pd_offer_price));
		// The difference is list price minus offer, 24,999 − 24,000 = 999.
		assertEquals("999", text(page, R.id.pd_offer_price_less));
		assertTrue(detail.pagerAdapter.getCount() > 0);
		assertEquals("Your offer NG-" + id + " was accepted by these sellers:", text(page, R.id.product_offer_action_msg));
		assertEquals(3, sellers(detail).getChildCount());
		View first = sellers(detail).getChildAt(0);
		assertEquals("Accepted by", text(first, R.id.rowSellersAction));
		assertEquals("City Mobiles", text(first, R.id.seller_title));
		assertEquals("24,000", text(first, R.id.pd_original_price));
		// Each tap's intent is taken from the queue right away, so the navigate check reads its
		// own intent rather than the call.
		first.findViewById(R.id.btn_call).performClick();
		assertEquals("tel:9845000001", shadowOf(AppRunner.app()).getNextStartedActivity().getDataString());
		first.findViewById(R.id.btn_navigate).performClick();
		assertTrue(shadowOf(AppRunner.app()).getNextStartedActivity().getDataString().endsWith("daddr=12.9756,77.6050"));

		assertEquals("(hidden)", text(page, R.id.textProdSellerDetail));
		// The same row toggles the seller names panel: the first tap shows the names one per line,
		// the second hides it again.
		page.findViewById(R.id.rowProdSellerInfo).performClick();
		assertEquals("City Mobiles\nDigital Hub\nSree Electronics", text(page, R.id.textProdSellerDetail));
		page.findViewById(R.id.rowProdSellerInfo).performClick();
		assertEquals("(hidden)", text(page, R.id.textProdSellerDetail));

		// After the reload there are still three rows, so the refresh replaces the sellers rather
		// than appending them.
		pull(detail.swipeContainer);
		phone.run(1000);
		assertEquals(3, sellers(detail).getChildCount());
	}

	@Test
	public void revisedOfferIsAnsweredOnlyAfterConfirmingAndTheNewStateShows() throws Exception {
		int id = offer("101", 22000); // 90% of every floor: 701, 702 and 703 revise
		OfferAcceptedFragment detail = openDetail(openList(), "Novaphone X5 (32 GB)");
		assertEquals("For your offer NG-" + id + " these sellers sent a revised price:", text(detail.rootView, R.id.product_offer_action_msg));
		View a = sellers(detail).getChildAt(0), b = sellers(detail).getChildAt(1), c = sellers(detail).getChildAt(2);
		assertEquals("Revised by", text(a, R.id.rowSellersAction));
		assertEquals("23,500", text(a, R.id.pd_revised_price));

		// Choosing the negative button only dismisses the dialog. The label stays "Reject" and the
		// backend's response_status for the first seller keeps its earlier value of 3.
		assertEquals("Reject this revised offer?", answer(a, R.id.btn_reject_revised, AlertDialog.BUTTON_NEGATIVE));
		phone.run(500);
		assertEquals("Reject", text(a, R.id.btn_reject_revised));
		assertEquals(3, new JSONObject(api("offeracceptedinfoc", "oid=" + id)).getJSONArray("sellerinfo").getJSONObject(0).getInt("response_status"));
		answer(a, R.id.btn_reject_revised, AlertDialog.BUTTON_POSITIVE);
		assertTrue(phone.runUntil(() -> text(a, R.id.btn_reject_revised).equals("Rejected"), 3000));
		assertEquals("(hidden)", text(a, R.id.btn_accept_revised));

		// The seller withdrew meanwhile: the answer fails and the buttons stay.
		api("offerresponsebuyer", "offerId=" + id + "&sellerId=702&option=passed");
		answer(b, R.id.btn_accept_revised, AlertDialog.BUTTON_POSITIVE);
		assertTrue(phone.runUntil(() -> "Could not send your response. Please try again.".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertEquals("Accept", text(b, R.id.btn_accept_revised));

		assertEquals("Accept this revised offer?", answer(c, R.id.btn_accept_revised, AlertDialog.BUTTON_POSITIVE));
		// Accepting reveals the row's call and navigate controls and hides the accept button.
		assertTrue(phone.runUntil(() -> c.findViewById(R.id.row_call_navigate).isShown(), 3000));
		assertEquals("(hidden)", text(c, R.id.btn_accept_revised));

		// After the reload, the page holds only the one seller whose revised price the buyer
		// accepted.
		pull(detail.swipeContainer);
		assertTrue(phone.runUntil(() -> text(detail.rootView, R.id.product_offer_action_msg).equals("You accepted a revised offer."), 3000));
		assertEquals(1, sellers(detail).getChildCount());
		assertEquals("22,500", text(sellers(detail).getChildAt(0), R.id.pd_revised_price));

		// The current fragment is kept so that waitForList waits for the list created by popping
		// the back stack, not the detail still showing.
		Fragment old = shown();
		main.getSupportFragmentManager().popBackStack();
		status(row(waitForList(old), "Novaphone X5 (32 GB)"), "Revised offer accepted", R.drawable.button_revised_by_seller_accepted_by_you);
	}

	/**
	 * The age is exact whatever the clock says: dateCreated is the epoch and dateNow is ageMinutes
	 * later. The title carries both values for row lookup, e.g. coupon(1, 90) gives "Offer 1/90".
	 */
	static Coupon coupon(int status, long ageMinutes) {
		Coupon c = new Coupon();
		c.setTitle("Offer " + status + "/" + ageMinutes);
		c.setId(1); // an offer id that is not this buyer's
		c.setStatus(status);
		c.setStartDate(new Date());
		c.setDateCreated(new Date(0));
		c.setDateNow(new Date(ageMinutes * 60000));
		return c;
	}

	@Test
	public void expiryNoResponseCountdownAndRefusedDetail() throws Exception {
		MyNegoListFragment list = openList();
		List<Coupon> rows = new ArrayList<Coupon>();
		// Each pair is {status, ageMinutes}. setItems then puts these rows in directly, with no
		// download.
		for (int[] c : new int[][] { { 3, 3 * 24 * 60 }, { 1, 24 * 60 }, { 1, 90 }, { 2, 10 * 60 + 15 }, { 4, 1 } }) {
			rows.add(coupon(c[0], c[1]));
		}
		list.adapter.setItems(rows);

		View expired = row(list, "Offer 3/4320");
		assertEquals("Expired", text(expired, R.id.tg_expired));
		expired.findViewById(R.id.tg_btn_negotiate).performClick();
		assertEquals("This negotiation has expired.", ShadowToast.getTextOfLatestToast());
		View silent = row(list, "Offer 1/1440");
		assertEquals("No response", text(silent, R.id.tg_expired));
		status(silent, "No response from seller", R.drawable.button_sent_to_seller_no_response);
		silent.findViewById(R.id.tg_btn_negotiate).performClick();
		assertEquals("No seller responded to this offer.", ShadowToast.getTextOfLatestToast());
		// Neither toast tap may navigate; after running the looper, the list must still be the
		// shown fragment.
		phone.run(300);
		assertTrue(shown() == list);
		// Worked cases: status 1 at 90 minutes leaves 24h − 1h30 = 22h 30m, and status 2 at 615
		// minutes (10h15) leaves 72h − 10h15 = 61h 45m. Status 1 at 1440 minutes (24h) shows No
		// response, and status 3 at 4320 minutes (72h) shows Expired.
		assertEquals("Time Remaining 22h : 30m", text(row(list, "Offer 1/90"), R.id.tg_time_remaining));
		assertEquals("Time Remaining 61h : 45m", text(row(list, "Offer 2/615"), R.id.tg_time_remaining));

		// A detail the replacement refuses (not this buyer's offer) falls back to a fresh list.
		row(list, "Offer 4/1").findViewById(R.id.tg_btn_negotiate).performClick();
		// Passing the current list makes the wait succeed only when a different list instance
		// replaces it after the failed detail.
		waitForList(list);
		assertEquals("Could not load the offer details. Please try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answerInTheAfternoonSendsItsTimeOnTheTwentyFourHourClock() throws Exception {
		int id = offer("101", 22000); // every seller revises
		TimeZone zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset puts local time at 15:xx. Adding 36 keeps the dividend positive for any UTC
		// hour from 0 to 23, and the result ranges from −12 to +11. For example, UTC hour 10 gives
		// (41 % 24) − 12 = +5, and UTC hour 3 gives 48 % 24 − 12 = −12, which is 15:xx the day
		// before.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - utcHour + 36) % 24 - 12))); // now 15:xx
		try {
			View a = sellers(openDetail(openList(), "Novaphone X5 (32 GB)")).getChildAt(0);
			answer(a, R.id.btn_reject_revised, AlertDialog.BUTTON_POSITIVE);
			assertTrue(phone.runUntil(() -> text(a, R.id.btn_reject_revised).equals("Rejected"), 3000));
			String sent = new JSONObject(api("offeracceptedinfoc", "oid=" + id)).getJSONArray("sellerinfo").getJSONObject(0).getString("response_date");
			// The stored time is parsed with the 24-hour HH pattern in the default zone and must
			// be within a minute of now. A 12-hour value such as 03 would land twelve hours off
			// and fail.
			assertTrue(sent, Math.abs(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(sent).getTime() - new Date().getTime()) < 60000);
		} finally {
			// The zone is restored even on failure, so later tests in the same JVM keep the
			// original default.
			TimeZone.setDefault(zone);
		}
	}
}
