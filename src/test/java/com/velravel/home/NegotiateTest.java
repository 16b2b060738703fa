/*
 * Tests for sending an offer from the product page, the profile dialog that gates it, and the
 * sellers map opened from that page. Each test sets the profile-valid flag in the "NegoPrefs"
 * preferences before starting main, which decides whether the verify path appears. Pages are
 * pushed by committing fragments into R.id.container and waiting with runUntil. Results are
 * checked on views, in preferences, and by reading the backend through HttpHelper with the test's
 * random buyer id. Map tests treat each child of the map fragment's first child as a marker,
 * matched by content description.
 */
package com.velravel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.velravel.buyer.AppRunner;
import com.velravel.buyer.MainActivity;
import com.velravel.buyer.MyApplication;
import com.velravel.buyer.NoInternet;
import com.velravel.buyer.NoInternetTest;
import com.velravel.buyer.R;
import com.velravel.buyer.TrackerType;
import com.velravel.misc.HttpHelper;
import com.velravel.misc.Product;

import java.util.Arrays;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NegotiateTest {
	@Rule
	public final AppRunner phone = new AppRunner();
	MainActivity main;
	String buyer = UUID.randomUUID().toString();

	SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE.
		return AppRunner.app().getSharedPreferences("NegoPrefs", 0);
	}

	void openMain(boolean verified) {
		// The flag is written with commit before startMain, so the activity already sees it when
		// it starts.
		prefs().edit().putBoolean("customerProfileValidKey", verified).commit();
		main = phone.startMain(buyer);
	}

	Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** Opens a product page as the product rows do, and waits for it to load. */
	ProductInfoFragment openProduct(String pid) {
		Bundle args = new Bundle();
		args.putString("pid", pid);
		ProductInfoFragment page = new ProductInfoFragment();
		page.setArguments(args);
		// Adding to the back stack lets the tests return with popBackStack. The wait requires
		// wrapLayout to exist as well, because the check can run before the page's view is
		// created.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, page).addToBackStack("p").commit();
		assertTrue(phone.runUntil(() -> page.wrapLayout != null && page.wrapLayout.getVisibility() == View.VISIBLE, 5000));
		return page;
	}

	DialogFragment dialog(String tag) {
		// This is null once the dialog is dismissed, which the tests use as the sign that a save
		// succeeded.
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	void fillProfile(DialogFragment d, String name, String contact) {
		((EditText) d.getView().findViewById(R.id.profileEditName)).setText(name);
		((EditText) d.getView().findViewById(R.id.profileEditContact)).setText(contact);
		// Validation runs on this click, so each call checks whatever the two fields hold at that
		// moment.
		d.getView().findViewById(R.id.profileSubmitButton).performClick();
	}

	/** An unverified buyer taps the drawer's profile header. */
	DialogFragment openProfileDialog() {
		openMain(false);
		main.findViewById(R.id.profileBoxInner).performClick();
		phone.run(300);
		return dialog("dialog-profile");
	}

	JSONObject backend(String endpoint) throws Exception {
		// Only the buyerId form field is sent, so every endpoint read here answers for this test's
		// buyer.
		return new JSONObject(new HttpHelper().post("http://api.deals.example/api/" + endpoint + "/",
				Arrays.asList(new BasicNameValuePair("buyerId", buyer))));
	}

	@Test
	public void profileDialogFromDrawerHeaderSavesProfile() throws Exception {
		DialogFragment d = openProfileDialog();
		assertEquals("Verify your profile", ((TextView) d.getView().findViewById(R.id.dialog_title)).getText().toString());
		fillProfile(d, "Asha Rao", "9845012345");
		assertTrue(phone.runUntil(() -> dialog("dialog-profile") == null, 5000));
		assertTrue(prefs().getBoolean("customerProfileValidKey", false));
		assertEquals("Asha Rao", prefs().getString("customerProfileNameKey", null));
		assertEquals("9845012345", prefs().getString("customerProfileContactKey", null));
		assertEquals("Asha Rao", ((TextView) main.findViewById(R.id.userName)).getText().toString());
		assertEquals("View your profile", ((TextView) main.findViewById(R.id.desc)).getText().toString());
		JSONObject saved = backend("getprofilec");
		assertEquals("Asha Rao", saved.getString("profileFirstName"));
		assertEquals("9845012345", saved.getString("profileContact"));
	}

	@Test
	public void profileFieldErrorsSendNothingAndAFailedSaveKeepsTheDialogOpen() throws Exception {
		DialogFragment d = openProfileDialog();
		EditText name = (EditText) d.getView().findViewById(R.id.profileEditName);
		EditText contact = (EditText) d.getView().findViewById(R.id.profileEditContact);
		// Worked cases: a blank name gives Required, and five digits give the exact-ten-digits
		// error. Then a name containing digits gives Invalid Name, and an empty contact gives
		// Required.
		fillProfile(d, "  ", "98450");
		assertEquals("Required", String.valueOf(name.getError()));
		assertEquals("Exact 10 digits required", String.valueOf(contact.getError()));
		fillProfile(d, "R2D2", "");
		assertEquals("Invalid Name", String.valueOf(name.getError()));
		assertEquals("Required", String.valueOf(contact.getError()));
		phone.run(500);
		// Since no ProgressDialog appears, no save request was started by the invalid submits.
		assertFalse("nothing sent", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(dialog("dialog-profile").isVisible());
		assertFalse(prefs().getBoolean("customerProfileValidKey", false));

		// A save whose connection fails keeps the dialog open with its message.
		AppRunner.withFailingHttps(() -> {
			fillProfile(d, "Asha", "9876543210");
			phone.run(500);
		});
		assertEquals("Could not update your profile. Please try again.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog("dialog-profile").isVisible());
		assertFalse(prefs().getBoolean("customerProfileValidKey", false));
	}

	@Test
	public void unverifiedOfferOpensVerifyPromptThenProfileDialogThenOfferGoes() throws Exception {
		openMain(false);
		ProductInfoFragment page = openProduct("102");
		page.submitButton.performClick();
		// Without a verified profile, the first submit shows this prompt instead of sending. Its
		// positive button opens the profile dialog.
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please verify your profile before you negotiate.", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.run(300);
		// An empty offer list proves the prompt path sent no offer.
		assertEquals(0, backend("offerlistc").getJSONArray("offerlist").length());
		fillProfile(dialog("dialog"), "Ravi Kumar", "9900011122");
		assertTrue(phone.runUntil(() -> dialog("dialog") == null, 5000));
		// Only this second submit, after the profile is saved, sends the offer.
		page.submitButton.performClick();
		assertTrue(phone.runUntil(() -> page.offerSubmitted, 5000));
		assertEquals(1, backend("offerlistc").getJSONArray("offerlist").length());
	}

	@Test
	public void offerIsSentOnceAndSellersAnswerIt() throws Exception {
		openMain(true);
		ProductInfoFragment page = openProduct("101");
		page.offerPriceField.setText("23600");
		page.submitButton.performClick();
		assertTrue(phone.runUntil(() -> page.offerSubmitted, 5000));
		assertEquals("Offer submitted", page.submitButton.getText().toString());
		assertEquals(View.VISIBLE, page.negotiatedInfoLayout.getVisibility());
		// A repeat tap after a successful submit only shows a toast; the backend still lists one
		// offer.
		page.submitButton.performClick();
		phone.run(300);
		assertEquals("You have already submitted an offer for this product.", ShadowToast.getTextOfLatestToast());
		JSONArray offers = backend("offerlistc").getJSONArray("offerlist");
		assertEquals(1, offers.length());
		assertEquals(23600, offers.getJSONObject(0).getInt("offer_price"));
		assertEquals(3, offers.getJSONObject(0).getInt("status"));
	}

	@Test
	public void emptyOrAboveListPriceOfferIsRefused() throws Exception {
		openMain(true);
		ProductInfoFragment page = openProduct("402");
		// Worked cases for this product: an empty field is refused, 8991 is over the list price,
		// and 8990, equal to it, is accepted.
		page.offerPriceField.setText("");
		page.submitButton.performClick();
		assertEquals("Enter you offer.", ShadowToast.getTextOfLatestToast());
		page.offerPriceField.setText("8991");
		page.submitButton.performClick();
		assertEquals("Offer cannot be more than List Price.", ShadowToast.getTextOfLatestToast());
		page.offerPriceField.setText("8990");
		page.submitButton.performClick();
		assertTrue(phone.runUntil(() -> page.offerSubmitted, 5000));
		JSONArray offers = backend("offerlistc").getJSONArray("offerlist");
		assertEquals(1, offers.length());
		assertEquals(8990, offers.getJSONObject(0).getInt("offer_price"));
	}

	ProductMapFragment openMap(ProductInfoFragment page) {
		page.mapIcon.performClick();
		phone.run(500);
		// The cast assumes the map page is in the container after the half-second run.
		return (ProductMapFragment) shown();
	}

	/** The stand-in map's surface: one clickable view per marker. */
	ViewGroup surface(ProductMapFragment map) {
		// The markers' parent is the first child of the view of the fragment at location_map,
		// looked up through the map page's own fragment manager.
		return (ViewGroup) ((ViewGroup) map.getFragmentManager().findFragmentById(R.id.location_map).getView()).getChildAt(0);
	}

	ImageView marker(ProductMapFragment map, String title) {
		ViewGroup s = surface(map);
		for (int i = 0; i < s.getChildCount(); i++) {
			if (title.equals(s.getChildAt(i).getContentDescription())) {
				return (ImageView) s.getChildAt(i);
			}
		}
		throw new AssertionError("no marker " + title);
	}

	/** A marker label's bubble colour. */
	static int colour(ImageView marker) {
		Bitmap b = ((BitmapDrawable) marker.getDrawable()).getBitmap();
		// The colour is sampled at the horizontal centre, two pixels from the top. Real pixel
		// values need the NATIVE graphics mode set on the test below.
		return b.getPixel(b.getWidth() / 2, 2);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tappedMarkerShowsItsSellerHighlightedAndCallsAndNavigates() throws Exception {
		openMain(true);
		ProductMapFragment map = openMap(openProduct("101"));
		assertEquals(3, surface(map).getChildCount());
		assertEquals("3 Sellers Available", map.noSellersText.getText().toString());
		// A seller with an additional offer gets a wider, starred label than one without.
		assertTrue("starred label for an additional offer", marker(map, "City Mobiles").getWidth() > marker(map, "Digital Hub").getWidth());
		marker(map, "City Mobiles").performClick();
		assertEquals(View.VISIBLE, map.priceBox.getVisibility());
		assertEquals(View.GONE, map.noSellersText.getVisibility());
		assertEquals(Arrays.asList("City Mobiles", "12 MG Road, Bengaluru", "INR 24,500", "FREE: Free flip cover worth INR 499"),
				Arrays.asList(map.titleText.getText().toString(), map.addressText.getText().toString(),
						map.priceText.getText().toString(), map.additionalOfferText.getText().toString()));
		int highlight = AppRunner.app().getResources().getColor(R.color.bg_map_price);
		assertEquals(highlight, colour(marker(map, "City Mobiles")));
		map.callButton.performClick();
		Intent call = shadowOf(AppRunner.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9845000001", call.getDataString());
		map.navigateButton.performClick();
		Intent nav = shadowOf(AppRunner.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, nav.getAction());
		// The navigation address is the seller's coordinates, with the start point left as the
		// current location.
		assertEquals("https://maps.google.com?saddr=Current+Location&daddr=12.9756,77.6050", nav.getDataString());

		// Each marker keeps its own seller's data; the highlight and the offer box follow the tap.
		marker(map, "Digital Hub").performClick();
		assertEquals("Digital Hub", map.titleText.getText().toString());
		assertEquals("45 Brigade Road, Bengaluru", map.addressText.getText().toString());
		assertEquals("INR 24,800", map.priceText.getText().toString());
		assertEquals(View.GONE, map.additionalOfferLayout.getVisibility());
		assertEquals(highlight, colour(marker(map, "Digital Hub")));
		assertFalse(highlight == colour(marker(map, "City Mobiles")));
		map.callButton.performClick();
		assertEquals("tel:9845000002", shadowOf(AppRunner.app()).getNextStartedActivity().getDataString());
	}

	@Test
	public void sellerWithoutPhoneHidesTheCallButtonAndNavigatesToItsEncodedAddress() throws Exception {
		openMain(true);
		ProductMapFragment map = openMap(openProduct("302"));
		marker(map, "Digital Hub").performClick();
		assertEquals(View.VISIBLE, map.callButton.getVisibility());
		marker(map, "Rao & Sons").performClick();
		assertEquals(View.GONE, map.callButton.getVisibility());
		map.navigateButton.performClick();
		// The seller's text address is percent-encoded, spaces as %20 and the ampersand as %26, so
		// the name cannot split the query.
		assertEquals("https://maps.google.com?saddr=Current+Location&daddr=Rao%20%26%20Sons,%20Church%20Street,%20Bengaluru",
				shadowOf(AppRunner.app()).getNextStartedActivity().getDataString());
	}

	@Test
	public void sellersMapSetsUpItsProductAgainWhenTheActivityIsRecreatedFromParcelledState() throws Exception {
		openMain(true);
		openMap(openProduct("101"));
		Tracker tracker = ((MyApplication) main.getApplication()).getTracker(TrackerType.APP_TRACKER);
		// Only hits recorded after this count are searched, so the setup hit from the first
		// opening cannot satisfy the check.
		int hits = tracker.getHits().size();
		phone.recreate(main);
		phone.run(500);
		// The restored map page set up its map for the product again (the drawer then shows its own page).
		assertTrue(tracker.getHits().subList(hits, tracker.getHits().size()).stream()
				.anyMatch(h -> h.get("&cd").startsWith("-GMAP-PRD(101) TITLE(Novaphone X5 (32 GB))")));
	}

	@Test
	public void mapOpenedOfflineLeavesForTheNoConnectionScreen() {
		openMain(true);
		ProductInfoFragment page = openProduct("101");
		// The connection is switched off after the product page has loaded, so only the map tap
		// meets the offline check.
		NoInternetTest.setOnline(false);
		page.mapIcon.performClick();
		assertTrue(phone.runUntil(() -> phone.current() instanceof NoInternet, 1500));
	}

	@Test
	public void cameraCentresOnSellersMeanOrDefaultWithNoSellers() throws Exception {
		openMain(true);
		ProductMapFragment map = openMap(openProduct("101"));
		// The centre is the plain mean of the three sellers' coordinates, here averaged in the
		// test for comparison.
		assertEquals((12.9756 + 12.9700 + 12.9250) / 3, map.avgLatitude, 1e-9);
		assertEquals((77.6050 + 77.6070 + 77.5830) / 3, map.avgLongitude, 1e-9);
		// Each marker view stands on its seller's point; their mean is the centre of the map.
		ViewGroup s = surface(map);
		double x = 0, y = 0;
		for (int i = 0; i < 3; i++) {
			// A marker's horizontal centre and its bottom edge stand on the seller's point.
			// Averaged over three markers, they must fall within 1.5 pixels of the surface centre.
			x += (s.getChildAt(i).getLeft() + s.getChildAt(i).getRight()) / 2.0 / 3;
			y += s.getChildAt(i).getBottom() / 3.0;
		}
		assertEquals(s.getWidth() / 2.0, x, 1.5);
		assertEquals(s.getHeight() / 2.0, y, 1.5);
		// The product's map is popped first, so the empty-product page replaces the product page
		// in the container.
		main.getSupportFragmentManager().popBackStack();
		phone.run(300);

		// This page gets a Product parcel under "prd" instead of a pid, so its sellers come from
		// this product, which has none.
		Product none = new Product();
		none.setProductId("999");
		none.setName("No sellers");
		Bundle args = new Bundle();
		args.putParcelable("prd", none);
		ProductMapFragment empty = new ProductMapFragment();
		empty.setArguments(args);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, empty).addToBackStack("m").commit();
		phone.run(500);
		// The centre stays null when there are no sellers, and the tap hint is hidden because
		// there is nothing to tap.
		assertNull(empty.avgLatitude);
		assertEquals(0, surface(empty).getChildCount());
		assertEquals("No Sellers Available", empty.noSellersText.getText().toString());
		assertEquals(View.GONE, empty.noSellersTapText.getVisibility());
	}
}
