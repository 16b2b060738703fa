/*
 * Robolectric tests that drive MainActivity to the product list and product page screens and check
 * the text, images and visibility those screens end up with. Each test starts a new activity, then
 * reaches a screen by clicking through the drawer or home slider, or by putting the fragment in
 * the container directly with open. It then blocks in await until that fragment's ll_wrap view is
 * visible. The helpers all share the main field and read whatever fragment currently sits in
 * R.id.container.
 */
package com.velravel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velravel.buyer.AppRunner;
import com.velravel.buyer.MainActivity;
import com.velravel.buyer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The product list (brand tag, slider link, keyword, sorting) and the product page. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
	@Rule
	public final AppRunner phone = new AppRunner();
	MainActivity main;

	@Before
	public void openHome() {
		// Each test passes a new random string to startMain, so no two tests pass the same value.
		main = phone.startMain(UUID.randomUUID().toString());
	}

	Fragment shown() {
		// findFragmentById gives null while the container holds no fragment.
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** Waits until the container shows a fragment of this type with its content loaded. */
	<T extends Fragment> T await(Class<T> type) {
		// shown() is read again on every poll, and getView() is checked for null before
		// findViewById, since the fragment's view may not exist yet. The simple class name is the
		// failure message, so a timeout names the screen that never appeared.
		assertTrue(type.getSimpleName(), phone.runUntil(() -> type.isInstance(shown()) && shown().getView() != null
				&& shown().getView().findViewById(R.id.ll_wrap).getVisibility() == View.VISIBLE, 5000));
		// The cast cannot fail because the wait above only succeeds once the shown fragment is of
		// this type.
		return type.cast(shown());
	}

	/** Puts a fragment in the container the app's way, with string arguments as key, value pairs. */
	<T extends Fragment> T open(T fragment, String... args) {
		Bundle b = new Bundle();
		// Arguments are read as pairs: open(f, "pid", "101") gives a bundle holding pid = "101".
		// An odd count throws on args[i + 1].
		for (int i = 0; i < args.length; i += 2) {
			b.putString(args[i], args[i + 1]);
		}
		// The arguments are set before the commit, because the support library refuses
		// setArguments once a fragment is active.
		fragment.setArguments(b);
		// commit only schedules the transaction, so the fragment appears once the main looper
		// runs, as it does inside await.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
		return fragment;
	}

	static String text(View root, int id) {
		// The view must exist and be a TextView; otherwise this throws a NullPointerException or a
		// ClassCastException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Whether Picasso has put the fetched image in place; it fetches on its own threads, so this waits up to 5 s for it. */
	boolean shows(ImageView image) throws InterruptedException {
		// This tries up to 250 times, each running the app for 100 and sleeping 20 ms. That is
		// about 5 s of real sleep for Picasso's threads. The drawable is matched by simple class
		// name, so a placeholder drawable of another class does not count.
		for (int i = 0; i < 250 && !(image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")); i++) {
			phone.run(100);
			Thread.sleep(20);
		}
		// The check is repeated after the loop so that a timeout gives false.
		return image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
	}

	/** The list's rows as shown: "title | sellers | price". */
	List<String> rows(ProductListFragment list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.adapter.getCount(); i++) {
			// Passing a null convertView makes the adapter build a new row for every position, so
			// rows are read from the adapter's data and not only from rows the ListView has laid
			// out.
			View row = list.adapter.getView(i, null, list.getListView());
			out.add(text(row, R.id.tg_title) + " | " + text(row, R.id.tg_title_s) + " | " + text(row, R.id.tg_list_price));
		}
		return out;
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the given string. It returns the
	 * first match in child order, or null. Callers dereference the result directly, so a missing
	 * label fails as a NullPointerException.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The instanceof check sits in the loop condition, so a leaf view loops zero times.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void brandTagOnDepartmentPageListsProductsAndRowOpensProductPage() throws Exception {
		ListView drawer = (ListView) main.findViewById(R.id.nav_list);
		// The drawer row at position 3 must lead to a CategoryFragment, which is what the next
		// line waits for.
		drawer.performItemClick(null, 3, 3);
		CategoryFragment dept = await(CategoryFragment.class);
		((View) find(dept.getView(), "SMARTPHONES").getParent()).performClick();
		View brand = find(dept.getView(), "NOVAPHONE");
		// isShown requires the brand to be visible on screen after the click, not merely present
		// in the view tree.
		assertTrue(brand.isShown());
		brand.performClick();
		ProductListFragment list = await(ProductListFragment.class);
		assertEquals("SMARTPHONES Novaphone", text(list.getView(), R.id.plist_title));
		assertEquals(List.of("Novaphone X5 (32 GB) | 3 sellers | INR 24,999"), rows(list));
		// getChildAt(0) is the first row the ListView has laid out, not an adapter-built copy, so
		// this checks the image on screen.
		assertTrue("thumbnail", shows((ImageView) list.getListView().getChildAt(0).findViewById(R.id.tg_icon)));

		list.getListView().getChildAt(0).performClick();
		assertEquals("101", await(ProductInfoFragment.class).productId);
		main.getSupportFragmentManager().popBackStack();
		// The test compares by identity: going back must return the very same list instance that
		// the back stack kept.
		assertTrue(phone.runUntil(() -> shown() == list, 1000));
	}

	@Test
	public void sliderLinkListsSubcategoryBrandAndNegotiateOpensProductPage() {
		ViewPager pager = (ViewPager) shown().getView().findViewById(R.id.pager);
		// The pager is scrolled, then the app runs 300 ms so the page can settle before its image
		// is clicked.
		pager.setCurrentItem(1);
		phone.run(300);
		pager.getChildAt(1).findViewById(R.id.imageView).performClick();
		ProductListFragment list = await(ProductListFragment.class);
		phone.run(300);
		// This title is "Smartphones Novaphone", while the drawer route in the first test gives
		// "SMARTPHONES Novaphone". The two routes build the title differently.
		assertEquals("Smartphones Novaphone", text(list.getView(), R.id.plist_title));
		assertEquals(1, rows(list).size());

		// The row's negotiate button must lead to the same product page as tapping the row.
		list.getListView().getChildAt(0).findViewById(R.id.tg_btn_negotiate).performClick();
		assertEquals("101", await(ProductInfoFragment.class).productId);
	}

	@Test
	public void keywordWinsOverSubcategoryAndPriceSortsBothWays() {
		// Subcategory and brand are passed alongside the keyword. The quoted-keyword title below
		// shows that the keyword route is the one taken.
		ProductListFragment list = await(open(new ProductListFragment(), "keyword", "camera", "subcategorytitle", "Smartphones",
				"subcategoryuid", "11", "brandtitle", "Novaphone", "branduid", "31").getClass());
		assertEquals("'camera'", text(list.getView(), R.id.plist_title));
		Spinner sort = (Spinner) list.getView().findViewById(R.id.sort_spinner);
		// Selection 1 sorts by rising price: 8,990 < 12,999 < 24,999 < 38,990. Selection 0, below,
		// must give exactly the reverse order.
		sort.setSelection(1);
		phone.run(300);
		List<String> up = List.of("Lumina Snap 20 Compact Camera | 1 sellers | INR 8,990", "Lumina S2 | 2 sellers | INR 12,999",
				"Novaphone X5 (32 GB) | 3 sellers | INR 24,999", "Aperta D500 DSLR with 18-55 mm lens | 2 sellers | INR 38,990");
		assertEquals(up, rows(list));
		sort.setSelection(0);
		phone.run(300);
		assertEquals(List.of(up.get(3), up.get(2), up.get(1), up.get(0)), rows(list));
	}

	@Test
	public void keywordMatchingNothingShowsNoProductsMessage() {
		ProductListFragment list = await(open(new ProductListFragment(), "keyword", "zzqx").getClass());
		// Both the message and an empty list are checked, so a stale list beside the message would
		// fail.
		assertEquals(View.VISIBLE, list.getView().findViewById(R.id.ll_search_no_products_found_msg).getVisibility());
		assertEquals(0, list.getListView().getCount());
	}

	@Test
	public void productPageShowsImagesDetailsPricedEtailersAndOpensMap() throws Exception {
		ProductInfoFragment page = await(open(new ProductInfoFragment(), "pid", "101").getClass());
		View v = page.getView();
		ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue("image", shows((ImageView) pager.getChildAt(0).findViewById(R.id.imageView)));
		assertEquals("Novaphone X5 (32 GB)", text(v, R.id.product_title_top));
		assertEquals("24,999", text(v, R.id.pd_list_price));
		assertEquals("( with 3 retail stores )", text(v, R.id.label_negotiate_with));
		assertEquals(View.VISIBLE, v.findViewById(R.id.row_etailer_reference).getVisibility());
		// Both e-tailer prices are joined with a space so one assertion checks the pair.
		assertEquals("24,499 24,299", text(v, R.id.pd_flipkart_price) + " " + text(v, R.id.pd_amazon_price));
		assertEquals(View.VISIBLE, v.findViewById(R.id.row_flipkart).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.row_amazon).getVisibility());
		// The third e-tailer row must be GONE because that e-tailer has no price for this product.
		assertEquals("unpriced e-tailer hidden", View.GONE, v.findViewById(R.id.row_snapdeal).getVisibility());

		v.findViewById(R.id.map_icon).performClick();
		assertTrue(phone.runUntil(() -> shown() instanceof ProductMapFragment, 1000));
	}

	@Test
	public void sectionsOpenAndCloseWithTheirDetails() {
		ProductInfoFragment page = await(open(new ProductInfoFragment(), "pid", "101").getClass());
		int[] rows = { R.id.rowProdKeyFeatures, R.id.rowProdSpec, R.id.rowProdDesc, R.id.rowProdSellerInfo };
		int[] details = { R.id.textProdKeyFeaturesDetail, R.id.textProdSpecDetail, R.id.textProdDescDetail, R.id.textProdSellerDetail };
		String[] texts = { "5.5 inch HD display, 13 MP camera, 3000 mAh battery", "Display: 5.5 inch; Memory: 2 GB RAM, 32 GB; OS: Android 5.0",
				"A slim dual-SIM smartphone for everyday use.", "City Mobiles\nDigital Hub\nSree Electronics" };
		// rows, details and texts are parallel arrays that must stay the same length and order.
		// Each section starts hidden, opens on a click with its text, and hides again on a second
		// click.
		for (int i = 0; i < rows.length; i++) {
			View detail = page.getView().findViewById(details[i]);
			assertEquals(View.GONE, detail.getVisibility());
			page.getView().findViewById(rows[i]).performClick();
			assertEquals(View.VISIBLE, detail.getVisibility());
			assertTrue(text(page.getView(), details[i]).contains(texts[i]));
			page.getView().findViewById(rows[i]).performClick();
			assertEquals(View.GONE, detail.getVisibility());
		}
	}

	@Test
	public void offerFieldDropsCommasOnFocusAndShowsTheSaving() {
		ProductInfoFragment page = await(open(new ProductInfoFragment(), "pid", "101").getClass());
		EditText offer = (EditText) page.getView().findViewById(R.id.pd_offer_price);
		// The default offer is the list price minus 250: 24,999 − 250 = 24,749.
		assertEquals("24,749 250", offer.getText() + " " + text(page.getView(), R.id.pd_offer_price_less));
		offer.requestFocus();
		// Focus alone reformats the field, with no looper run, so the commas are dropped during
		// requestFocus itself.
		assertEquals("24749", offer.getText().toString());
		offer.setText("23000");
		// The saving updates inside setText: 24,999 − 23,000 = 1,999. The offerPrice field holds
		// the parsed number.
		assertEquals("1,999", text(page.getView(), R.id.pd_offer_price_less));
		assertEquals(23000, page.offerPrice);
	}

	@Test
	public void unknownProductFallsBackToHome() {
		Fragment home = shown();
		open(new ProductInfoFragment(), "pid", "999");
		// Requiring a HomeFragment other than the first one means the app must show a new home
		// screen for the unknown pid.
		assertTrue(phone.runUntil(() -> shown() instanceof HomeFragment && shown() != home, 5000));
	}
}
