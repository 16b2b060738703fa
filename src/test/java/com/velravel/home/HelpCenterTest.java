/*
 * Robolectric tests for the help center that is reached from the navigation drawer. They all go
 * through one MainScreenTest helper, whose AppRunner rule starts the app for each test. Each test
 * calls helpCenter to reach the help center page and optionally tap one entry by its view id. It
 * then checks what follows: the FAQ list, the steps page, the redirect when offline, the tour
 * pager with its fading pages, or the intents started for contact and website.
 */
package com.velravel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.velravel.buyer.AppRunner;
import com.velravel.buyer.MainScreenTest;
import com.velravel.buyer.NoInternet;
import com.velravel.buyer.R;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {
	/**
	 * The helper is built first so that the rule below can be its own runner; the rule the test
	 * uses and the runner the helper drives must be the same object.
	 */
	final MainScreenTest screen = new MainScreenTest();
	@Rule
	public final AppRunner phone = screen.phone;

	/** Opens the help center from the drawer's row, then taps one of its entries (0: none). */
	void helpCenter(int entry) {
		// The settle call waits until the container holds HelpCenterFragment. Without it, find
		// could look up entry ids before the page exists.
		screen.open(true);
		screen.tapRow(2);
		screen.settle(HelpCenterFragment.class);
		// Zero works as "no tap" because Android never hands out 0 as a resource id.
		if (entry != 0) {
			screen.find(entry).performClick();
		}
	}

	@Test
	public void helpCenterRowShowsItsFiveEntries() {
		helpCenter(0);
		assertTrue(AppRunner.texts(screen.main).containsAll(Arrays.asList("Take the tour", "How it works",
				"Frequently asked questions", "Contact us", "Visit our website")));
	}

	@Test
	public void faqListsTheQuestionsAndAnswersOfTheServer() {
		helpCenter(R.id.help_center_faq);
		screen.settle(FaqFragment.class);
		assertEquals(5, ((ViewGroup) screen.find(R.id.faq_list)).getChildCount());
		assertTrue(AppRunner.texts(screen.main).containsAll(Arrays.asList("How does negotiation work?",
				"Sellers need your name and contact number to honour your offer.")));
	}

	@Test
	public void faqOpenedOfflineLeavesForTheNoConnectionScreen() {
		helpCenter(0);
		// The Robolectric connectivity shadow is cleared before the tap, so the FAQ entry sees no
		// active network when it checks.
		shadowOf((ConnectivityManager) screen.main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		screen.find(R.id.help_center_faq).performClick();
		// Besides reaching NoInternet, the main activity must also be destroyed, so the
		// no-connection screen replaces it rather than sitting on top of it.
		assertTrue(screen.phone.runUntil(() -> screen.phone.current() instanceof NoInternet, 2000));
		assertTrue(screen.main.isDestroyed());
	}

	@Test
	public void howItWorksShowsItsThreeSteps() {
		helpCenter(R.id.help_center_how_it_works);
		screen.settle(HowItWorksFragment.class);
		assertTrue(AppRunner.texts(screen.main).containsAll(Arrays.asList("1. Pick a product", "2. Name your price",
				"3. Get responses", "Enter the price you want to pay. Your offer goes to sellers near you.")));
	}

	@Test
	public void tourShowsItsFadingPagesWithIndicatorAndUseNowOpensHome() {
		helpCenter(R.id.help_center_tour);
		screen.settle(TourFragment.class);
		assertFalse(screen.main.getActionBar().isShowing());
		ViewPager pager = (ViewPager) screen.find(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(5, MainScreenTest.dots(screen.find(R.id.titles)));
		// Index 4 is the last of the five pages. Jumping there starts a slide, so the alphas below
		// are read only after runUntil finds no more frames pending.
		pager.setCurrentItem(4);
		screen.phone.runUntil(() -> !screen.frame(), 1000); // frames drawn while the pager slides
		float shown = 0;
		// Each attached page must be fully shown or fully faded, and together they must sum to
		// exactly one. For example, alphas 0, 0, 1 give 1, while a half-faded pair 0.5, 0.5 fails
		// the first check.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			assertTrue(page.getAlpha() == 0 || page.getAlpha() == 1);
			shown += page.getAlpha();
		}
		assertEquals("one page shown, the others faded out", 1, shown, 0);

		screen.find(R.id.tg_btn_use_now).performClick();
		screen.settle(HomeFragment.class);
		assertTrue(screen.main.getActionBar().isShowing());
		assertEquals(2, screen.main.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void contactUsOffersEmailAppsAMessageToSupportAndWebsiteOpensTheSite() {
		helpCenter(R.id.help_center_contact_us);
		Intent chooser = shadowOf(AppRunner.app()).getNextStartedActivity();
		// Action and title are joined into one string, so a single failure message shows both
		// values.
		assertEquals(Intent.ACTION_CHOOSER + " Send email using", chooser.getAction() + " " + chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " message/rfc822 [support@shopco.example] Feedback from the app", mail.getAction() + " " + mail.getType()
				+ " " + Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)) + " " + mail.getCharSequenceExtra(Intent.EXTRA_SUBJECT));

		screen.find(R.id.help_center_velravel_website).performClick();
		Intent site = shadowOf(AppRunner.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://www.shopco.example", site.getAction() + " " + site.getDataString());
	}
}
