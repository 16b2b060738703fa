package com.velravel.buyer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velravel.home.CategoryFragment;
import com.velravel.home.HelpCenterFragment;
import com.velravel.home.HomeFragment;
import com.velravel.home.MyNegoListFragment;
import com.velravel.home.OfferAcceptedFragment;
import com.velravel.misc.NotificationDatabase;

/**
 * Main screen: hosts the navigation drawer and the container every page is shown in, and the
 * action-bar badge counting unseen offer responses.
 */
public class MainActivity extends ActionBarActivity implements OnPageSelectedListener {
	private final String logTag = MainActivity.class.getSimpleName();

	/**
	 * Department ids sent as "category" for the drawer rows 3 to 7, in drawer order.
	 */
	static final String[] DEPARTMENTS = { "mobiles-tablets", "televisions",
			"laptops-computers", "cameras-accessories", "home-appliances" };

	private NavigationDrawerFragment navigationDrawerFragment;

	TextView notificationBadge;
	NotificationDatabase notificationStore;
	int notificationCount = 0;

	/**
	 * Runs the badge change on the UI thread; a zero count hides the badge.
	 */
	void setNotificationCount(int count) {
		runOnUiThread(new BadgeUpdater(this, count));
	}

	final void trackEvent(String category, String action, String label) {
		// Tracking errors are only printed, so analytics cannot stop the screen.
		try {
			Tracker t = ((MyApplication) getApplication()).getTracker(TrackerType.APP_TRACKER);
			// The stored profile id goes into the screen name; "0" is used when none is stored.
			t.setScreenName("Main User("
					+ getSharedPreferences("NegoPrefs", MODE_PRIVATE).getString("customerProfileIdKey", "0") + ")");
			t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A run started by the crash relaunch carries "crash-start", so a second crash does not
		// schedule another relaunch.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,
				getIntent().getBooleanExtra("crash-start", false)));

		notificationStore = new NotificationDatabase(getApplicationContext());

		// Inflating the drawer fragment already selects its saved row through onPageSelected.
		setContentView(R.layout.activity_main);

		// The drawer fragment can only be looked up after setContentView, since it comes from the
		// inflated layout.
		navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		navigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		// This runs only on a fresh start. After recreation the fragment manager restores the back
		// stack, so adding the page again would stack a second copy.
		if (savedInstanceState == null) {
			showNotificationTarget();
		}
	}

	/**
	 * A tapped notification reaches here through the splash screen's extras. Its page goes on top
	 * of the home page, so back returns home.
	 */
	private void showNotificationTarget() {
		String type = getIntent().getStringExtra("type");
		Log.d(logTag, "notification type: " + type);
		Fragment fragment;
		if ("offer-response".equals(type)) {
			// The offer details read "oid" as an int; the notification carries it as a String.
			Bundle args = new Bundle();
			// A missing or non-numeric oid makes parseInt throw here, before any page is shown.
			args.putInt("oid", Integer.parseInt(getIntent().getStringExtra("oid")));
			fragment = new OfferAcceptedFragment();
			fragment.setArguments(args);
		} else if ("show-offer-responses".equals(type)) {
			// The list shows every response, so all of them count as seen.
			notificationStore.markAllSeen();
			// The count is read back from the store, so the badge follows what markAllSeen
			// actually stored.
			notificationCount = notificationStore.getUnseenCount();
			fragment = new MyNegoListFragment();
		} else {
			return;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment)
				.addToBackStack("notification-" + type)
				.commit();
	}

	/**
	 * Called by the drawer fragment, also while setContentView is still inflating it, so only the
	 * fragment manager is used here.
	 */
	@Override
	public void onPageSelected(int pageNumber) {
		Fragment fragment;
		switch (pageNumber) {
		case 0:
			fragment = new HomeFragment();
			break;
		case 1:
			fragment = new MyNegoListFragment();
			break;
		case 2:
			fragment = new HelpCenterFragment();
			break;
		default:
			// Rows 3 on are the departments.
			Bundle args = new Bundle();
			// Rows 3 to 7 map to indexes 0 to 4; for example, row 5 sends "laptops-computers". A
			// row past 7 throws ArrayIndexOutOfBoundsException.
			args.putString("category", DEPARTMENTS[pageNumber - 3]);
			fragment = new CategoryFragment();
			fragment.setArguments(args);
			break;
		}
		// Drawer pages are not added to the back stack, so switching rows builds no back history.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment)
				.commit();
	}

	/**
	 * While the drawer is open it shows its own menu; otherwise the my-negotiations action with the
	 * badge is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!navigationDrawerFragment.isDrawerOpen()) {
			getMenuInflater().inflate(R.menu.main, menu);
			View actionView = menu.findItem(R.id.action_my_negotiations).getActionView();
			notificationBadge = (TextView) actionView.findViewById(R.id.notification_badge);
			actionView.setOnClickListener(new MyNegotiationsClickListener(this));

			// The count is read again each time the menu is built, so the badge matches the store
			// at that moment.
			notificationCount = notificationStore.getUnseenCount();
			setNotificationCount(notificationCount);
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}
}
