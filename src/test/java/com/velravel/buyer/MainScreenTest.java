/*
 * Exercises the main screen under Robolectric: the navigation drawer and its rows, the
 * unseen-offer badge, the home gallery and most-negotiated list, recently viewed products,
 * department pages with their subcategory and brand lists, and load errors and timeouts. open()
 * starts MainActivity straight from an intent, as the splash does, and settle() waits until the
 * page in R.id.container is the expected fragment, resumed, with no dialog showing. A finished
 * load is detected that way. Products are opened on top of the current page and popped back, so
 * each check returns to a known page. Expected counts and ids come from the stub catalogue and
 * from preferences and notifications written before open().
 */
package com.velravel.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velravel.home.CategoryFragment;
import com.velravel.home.ErrorFragment;
import com.velravel.home.HelpCenterFragment;
import com.velravel.home.HomeFragment;
import com.velravel.home.MyNegoListFragment;
import com.velravel.home.ProductInfoFragment;
import com.velravel.home.ProductListFragment;
import com.velravel.misc.NotificationDatabase;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public final AppRunner phone = new AppRunner();
	/**
	 * Set by open(); every helper that reaches fragments or views goes through it, so open() must
	 * run first in each test.
	 */
	public MainActivity main;

	/** Starts the main screen as the splash does, the drawer learned or not (null: as saved), and waits for home. */
	public void open(Boolean drawerLearned) {
		// Null leaves the stored flag as it is, so a flag saved by an earlier run can be checked.
		if (drawerLearned != null)
			PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).edit().putBoolean("navigation_drawer_learned", drawerLearned).commit();
		main = (MainActivity) phone.start(new Intent(AppRunner.app(), MainActivity.class));
		settle(HomeFragment.class);
	}

	public Fragment page() {
		// The current page is whatever fragment holds R.id.container.
		return fm().findFragmentById(R.id.container);
	}

	/** Runs the app until a page of this type is up and no longer loading. */
	public <T extends Fragment> T settle(Class<T> type) {
		// A showing dialog counts as still loading; the failure message names the page that was
		// found, and the wait allows 8000 ms.
		assertTrue("not " + type.getSimpleName() + ": " + page(), phone.runUntil(() -> type.isInstance(page()) && page().isResumed()
				&& !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()), 8000));
		return type.cast(page());
	}

	public View find(int id) {
		// Looks only inside the current page's view, so an id shared with another page resolves in
		// the one on screen.
		return page().getView().findViewById(id);
	}

	ViewGroup list(int id) {
		return (ViewGroup) find(id);
	}

	public FragmentManager fm() {
		return main.getSupportFragmentManager();
	}

	public void tapRow(int position) {
		ListView rows = (ListView) main.findViewById(R.id.nav_list);
		// Builds the row's view from the adapter and clicks it at that position, as a tap on the
		// drawer list would; the row id passed is 0.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, 0);
	}

	/** Draws a frame, as the screen does, so that slides move on; always true. */
	public boolean frame() {
		// A 1×1 bitmap is enough to run a draw pass. The constant true lets frame() be chained
		// with && inside runUntil conditions.
		main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		return true;
	}

	/** The number of dots a page indicator draws: unbounded, it is as wide as its dots. */
	public static int dots(View indicator) {
		indicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		float r = ((CirclePageIndicator) indicator).getRadius();
		// If the content width is 3r·n − r + 1, this gives n: with r = 4 and 4 dots, 45 − 1 + 4 =
		// 48 and 48 / 12 = 4. Math.round absorbs fractional radii.
		return Math.round((indicator.getMeasuredWidth() - indicator.getPaddingLeft() - indicator.getPaddingRight() - 1 + r) / (3 * r));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	boolean drawerOpen() {
		// The drawer's state is read from the fragment in R.id.navigation_drawer.
		return ((NavigationDrawerFragment) fm().findFragmentById(R.id.navigation_drawer)).isDrawerOpen();
	}

	void toggleDrawer() {
		boolean was = drawerOpen();
		// The home button toggles the drawer; frames are drawn while waiting until its state
		// flips.
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertTrue(phone.runUntil(() -> frame() && drawerOpen() != was, 1000));
	}

	/** Opens the item with back on the stack, checks the product shown, and goes back. */
	void opensProduct(View item, String title, Class<? extends Fragment> back) {
		item.performClick();
		settle(ProductInfoFragment.class);
		// The title may be anywhere on screen, so all texts of the activity are searched.
		assertTrue(title, AppRunner.texts(main).contains(title));
		fm().popBackStack();
		// Popping the back stack must return to the page the product was opened from.
		settle(back);
	}

	@Test
	public void drawerOpensUntilLearnedListsItsRowsOpensEachPageAndTheProfileDialog() {
		// A saved name is shown in the drawer header even while the profile is unverified.
		AppRunner.app().getSharedPreferences("NegoPrefs", 0).edit().putString("customerProfileNameKey", "Asha").commit();
		// Drawer not yet learned, so it opens by itself on start.
		open(false);
		assertTrue(drawerOpen());
		// While the drawer is open, the badge menu is not created.
		assertNull("no badge menu while the drawer is open", main.notificationBadge);
		View header = main.findViewById(R.id.profileBoxInner);
		assertEquals("Asha/Verify your profile now", text(header, R.id.userName) + "/" + text(header, R.id.desc));
		header.performClick();
		phone.run(500);
		// Tapping the header shows the profile dialog, found by its tag.
		assertTrue(((ProfileDialogFragment) fm().findFragmentByTag("dialog-profile")).getDialog().isShowing());
		((ProfileDialogFragment) fm().findFragmentByTag("dialog-profile")).dismiss();

		ListView rows = (ListView) main.findViewById(R.id.nav_list);
		String shown = "";
		// Expected icon for each row, in row order.
		int[] icons = { R.drawable.icon_home, R.drawable.icon_velravel, R.drawable.icon_faq, R.drawable.icon_mobiles_and_tablets,
				R.drawable.icon_televisions, R.drawable.icon_laptops, R.drawable.icon_cameras, R.drawable.icon_home_appliances };
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			shown += text(row, R.id.title) + "/" + text(row, R.id.subTitle) + "|";
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		}
		assertEquals("Home/Home page v12|My Negotiations/Your offers and seller responses|Help Center/Tour, FAQ and contact|"
				+ "Mobiles & Tablets/Phones and tablets|Televisions/LED, LCD and smart TVs|Laptops & Computers/Laptops and desktops|"
				+ "Cameras & Accessories/Cameras, lenses and more|Home Appliances/Appliances for your home|", shown);

		// Rows 0 to 2 each open their own page; rows 3 to 7 all open CategoryFragment, hence
		// Math.min(i, 3).
		Class<?>[] pages = { HomeFragment.class, MyNegoListFragment.class, HelpCenterFragment.class, CategoryFragment.class };
		String[] departments = "mobiles-tablets,televisions,laptops-computers,cameras-accessories,home-appliances".split(",");
		// Walks the rows from last to first. Only the first pass finds the drawer already open;
		// later passes open it first.
		for (int i = 7; i >= 0; i--) {
			if (i < 7) {
				toggleDrawer();
			}
			Fragment before = page();
			tapRow(i);
			// Waits until the page is replaced before settling, so the old page cannot pass the
			// check.
			assertTrue(phone.runUntil(() -> page() != before, 1000));
			Fragment now = settle(pages[Math.min(i, 3)].asSubclass(Fragment.class));
			assertTrue("row " + i + " closes the drawer", phone.runUntil(() -> frame() && !drawerOpen(), 1000));
			// Department rows pass a category argument: row 5 gives departments[2],
			// "laptops-computers"; rows 0 to 2 pass none.
			assertEquals(i < 3 ? null : departments[i - 3], now.getArguments() == null ? null : now.getArguments().getString("category"));
		}
		// Drawer navigation replaces the page without adding back-stack entries.
		assertEquals(0, fm().getBackStackEntryCount());
		assertTrue("the badge menu is back once the drawer is closed", main.notificationBadge != null);

		phone.closeAll();
		// A blank name on a valid profile shows as the guest with "View your profile".
		AppRunner.app().getSharedPreferences("NegoPrefs", 0).edit().putString("customerProfileNameKey", " ")
				.putBoolean("customerProfileValidKey", true).commit();
		open(null);
		// open(null) keeps the learned flag saved when the user opened the drawer above.
		assertFalse("opened by the user, the drawer no longer opens by itself", drawerOpen());
		header = main.findViewById(R.id.profileBoxInner);
		assertEquals("Guest/View your profile", text(header, R.id.userName) + "/" + text(header, R.id.desc));
	}

	@Test
	public void badgeCountsUnseenOfferResponsesAndTapClearsItAndOpensMyNegotiations() {
		NotificationDatabase store = new NotificationDatabase(AppRunner.app());
		// Two offer responses and one screen notification; only the offer responses are counted,
		// giving "2".
		store.insertNotification("n1", "offer-response", "1001", "Accepted", "A seller accepted");
		store.insertNotification("n2", "offer-response", "1002", "Revised", "A seller revised");
		store.insertNotification("n3", "screen", "1003", "News", "Not an offer response");
		open(true);
		assertEquals(View.VISIBLE, main.notificationBadge.getVisibility());
		assertEquals("2", main.notificationBadge.getText().toString());

		((View) main.notificationBadge.getParent()).performClick();
		settle(MyNegoListFragment.class);
		assertEquals("hidden at zero", View.INVISIBLE, main.notificationBadge.getVisibility());
		assertEquals(0, store.getUnseenCount());
		assertEquals(1, fm().getBackStackEntryCount());
	}

	@Test
	public void homeShowsGalleryAndTenMostNegotiatedWhoseRowsAndButtonsOpenTheProduct() {
		open(true);
		assertEquals(View.VISIBLE, find(R.id.ll_gallery).getVisibility());
		// The home gallery has 4 slides, and its indicator draws 4 dots.
		assertEquals(4, ((ViewPager) find(R.id.pager)).getAdapter().getCount());
		assertEquals(4, dots(find(R.id.titles)));
		assertEquals("11 products, the first ten shown", 10, list(R.id.nk1).getChildCount());
		View row = list(R.id.nk1).getChildAt(2);
		// A row tap opens the product…
		opensProduct(row, text(row, R.id.tg_title), HomeFragment.class);
		row = list(R.id.nk1).getChildAt(5);
		// …and so does the negotiate button of another row.
		opensProduct(row.findViewById(R.id.tg_btn_negotiate), text(row, R.id.tg_title), HomeFragment.class);
	}

	@Test
	public void gallerySlidesOpenADepartmentASubcategoryListOrAProductAsTheirLinksSay() {
		open(true);
		// catalogue gallery: category#mobiles-tablets, subcategory#Smartphones#11#Novaphone#31, product#201
		Class<?>[] pages = { CategoryFragment.class, ProductListFragment.class, ProductInfoFragment.class };
		String[] args = { "mobiles-tablets", "11/31", "201" };
		for (int slide = 0; slide < 3; slide++) {
			// instantiateItem into a throwaway FrameLayout gives a slide's view without scrolling
			// the pager to it.
			View item = (View) ((ViewPager) find(R.id.pager)).getAdapter().instantiateItem(new FrameLayout(main), slide);
			item.findViewById(R.id.imageView).performClick();
			Bundle b = settle(pages[slide].asSubclass(Fragment.class)).getArguments();
			// The key checked depends on the slide: category, subcategoryuid or pid. Slide 1 also
			// adds branduid, so its link gives "11" + "/" + "31".
			assertEquals(args[slide], b.getString(new String[] { "category", "subcategoryuid", "pid" }[slide])
					+ (slide == 1 ? "/" + b.getString("branduid") : ""));
			fm().popBackStack();
			settle(HomeFragment.class);
		}
	}

	@Test
	public void recentlyViewedShowsOpenedProductsNewestFirstKeptOnTheDeviceAndOpensThem() {
		open(true);
		// Hidden until a product has been opened.
		assertEquals(View.GONE, find(R.id.ll_recently_viewed).getVisibility());
		String[] seen = new String[2];
		for (int i = 0; i < 2; i++) {
			View row = list(R.id.nk1).getChildAt(i);
			// Title and price are recorded in the order the products were opened.
			seen[i] = text(row, R.id.tg_title) + " " + text(row, R.id.tg_list_price);
			opensProduct(row, text(row, R.id.tg_title), HomeFragment.class);
		}
		// A fresh main screen must rebuild the list from what the device stored.
		phone.closeAll();
		open(true);
		assertEquals(View.VISIBLE, find(R.id.ll_recently_viewed).getVisibility());
		assertEquals(2, list(R.id.recent_list).getChildCount());
		for (int i = 0; i < 2; i++) {
			View row = list(R.id.recent_list).getChildAt(i);
			// Newest first: row 0 is seen[1], the product opened second.
			assertEquals("newest first", seen[1 - i], text(row, R.id.recent_title) + " " + text(row, R.id.recent_list_price));
			// Row 0 is opened by tapping the row, row 1 by its negotiate button.
			opensProduct(i == 0 ? row : row.findViewById(R.id.recent_btn_negotiate), text(row, R.id.recent_title), HomeFragment.class);
		}
	}

	@Test
	public void departmentShowsSliderSubcategoriesThatExpandToBrandsAndItsMostNegotiated() {
		open(true);
		// Row 3 is the Mobiles & Tablets department.
		tapRow(3);
		settle(CategoryFragment.class);
		// The department slider has 3 slides.
		assertEquals(3, ((ViewPager) find(R.id.pager)).getAdapter().getCount());
		assertEquals(3, dots(find(R.id.titles)));
		ViewGroup subs = list(R.id.subcat_list);
		// Smartphones (Novaphone, Lumina), Tablets (Novaphone, Pixelo)
		assertEquals(6, subs.getChildCount());
		assertEquals("SMARTPHONES", text(subs.getChildAt(0), R.id.subcategory_item));
		// Child 2 is the Lumina brand under Smartphones; brands start hidden.
		assertEquals(View.GONE, subs.getChildAt(2).getVisibility());
		subs.getChildAt(0).performClick();
		// Tapping the Smartphones header shows only its own brands; child 5, Pixelo under Tablets,
		// stays hidden.
		assertEquals(View.VISIBLE + "," + View.GONE, subs.getChildAt(2).getVisibility() + "," + subs.getChildAt(5).getVisibility());
		subs.getChildAt(0).performClick();
		// A second tap collapses the brands again, and a third expands them.
		assertEquals(View.GONE, subs.getChildAt(2).getVisibility());
		subs.getChildAt(0).performClick();
		assertEquals("LUMINA", ((TextView) subs.getChildAt(2)).getText().toString());
		subs.getChildAt(2).performClick();
		Bundle args = settle(ProductListFragment.class).getArguments();
		// The brand opens a product list for subcategory 11 and brand 32.
		assertEquals("11/32", args.getString("subcategoryuid") + "/" + args.getString("branduid"));
		assertTrue(AppRunner.texts(main).contains("Lumina S2"));
		fm().popBackStack();
		settle(CategoryFragment.class);

		ViewGroup cards = list(R.id.cat_most_megotiated_list);
		// The department shows three most-negotiated cards.
		assertEquals(3, cards.getChildCount());
		String top = text(cards.getChildAt(0), R.id.tg_title);
		opensProduct(cards.getChildAt(0), top, CategoryFragment.class);
		View slide = (View) ((ViewPager) find(R.id.pager)).getAdapter().instantiateItem(new FrameLayout(main), 0);
		// The first slide opens the same product as the top card.
		opensProduct(slide.findViewById(R.id.imageView), top, CategoryFragment.class);
		// The list is looked up again after returning, so the click goes to the list now on
		// screen.
		cards = list(R.id.cat_most_megotiated_list);
		opensProduct(cards.getChildAt(2).findViewById(R.id.tg_btn_negotiate), text(cards.getChildAt(2), R.id.tg_title), CategoryFragment.class);
	}

	void openDepartment(String category) {
		// Builds the department page by hand, so a category that no drawer row offers can be
		// opened; the page is replaced without a back-stack entry.
		Bundle args = new Bundle();
		args.putString("category", category);
		Fragment dept = new CategoryFragment();
		dept.setArguments(args);
		fm().beginTransaction().replace(R.id.container, dept).commit();
	}

	@Test
	public void departmentThatFailsToLoadShowsTheErrorPage() {
		open(true);
		openDepartment("no-such-department");
		settle(ErrorFragment.class);
		// An unknown department shows the error page with its title.
		assertTrue(AppRunner.texts(main).contains(main.getString(R.string.error_title)));
	}

	@Test
	public void departmentWhoseSlideHasNoImageStillShowsItsSlider() {
		open(true);
		openDepartment("festive-deals"); // catalogue: its second slide has no "url"
		settle(CategoryFragment.class);
		// A slide without an image is still counted: 2 slides.
		assertEquals(2, ((ViewPager) find(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void departmentStillLoadingAfterTenSecondsIsRetriedOnceThenGivenUp() {
		open(true);
		List<Runnable> held = new ArrayList<>();
		// AsyncTask work is only queued into held and never run, so every load stays pending.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		tapRow(4);
		// At 9.5 s there is no timeout yet; by 10.5 s the "TIME OUT" toast appears.
		phone.run(9500);
		assertFalse("TIME OUT".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(phone.runUntil(() -> "TIME OUT".equals(ShadowToast.getTextOfLatestToast()), 1000));
		// The retry shows its loading dialog again.
		assertTrue("a second load is under way", ShadowDialog.getLatestDialog().isShowing());
		String givenUp = main.getString(R.string.unexpected_problem);
		// The give-up toast comes between 19 and 20.5 s after the first timeout.
		phone.run(19000);
		assertFalse(givenUp.equals(ShadowToast.getTextOfLatestToast()));
		// Stops at the give-up notice: 4 s later the code ends the process.
		assertTrue(phone.runUntil(() -> givenUp.equals(ShadowToast.getTextOfLatestToast()), 1500));
	}
}
