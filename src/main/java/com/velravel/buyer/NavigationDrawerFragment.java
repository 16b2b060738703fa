/*
 * Builds and runs the side navigation drawer: a profile header read from shared preferences and a
 * fixed list of eight menu entries, whose positions are reported to the hosting activity. The
 * activity must implement OnPageSelectedListener, which onAttach checks, and must call setUp with
 * its DrawerLayout once the fragment exists; the drawer toggle, drawer layout and drawer view are
 * null until then. selectItem records currentPosition, updates the list, closes the drawer and
 * notifies the activity. currentPosition is saved in onSaveInstanceState and restored in onCreate,
 * which also marks the restore so setUp does not reopen the drawer.
 */
package com.velravel.buyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment {
	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * Shared preference key telling whether the user already knows the drawer;
	 * until then the drawer is opened on launch.
	 */
	static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private OnPageSelectedListener callbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	android.support.v4.app.ActionBarDrawerToggle drawerToggle;

	/**
	 * Assigned only in setUp, together with drawerView.
	 */
	private DrawerLayout drawerLayout;
	private ListView navList;
	private View drawerView;
	/**
	 * Index into the items built in onCreateView; 0 is the home entry.
	 */
	private int currentPosition = 0;
	/**
	 * Static, so these hold the views from the latest onCreateView call and are shared by all
	 * instances.
	 */
	static ImageView avatarView;
	static TextView nameView;
	static TextView descView;
	boolean userLearnedDrawer;
	/**
	 * Set when onCreate restores state; it stops setUp from opening the drawer again after a
	 * recreation such as a rotation.
	 */
	private boolean fromSavedState;
	// fonts
	private Typeface avenirTypeface;
	private Typeface avenirHeavyTypeface;
	private Typeface helveticaTypeface;

	private final String tag = NavigationDrawerFragment.class.getSimpleName();

	public NavigationDrawerFragment() {
	}

	/**
	 * Called from onCreate before onCreateView and setUp have run, so navList and drawerLayout can
	 * still be null there; the null checks let it just record the position and notify the
	 * activity. Example: restored position 3 reaches onPageSelected(3) at creation, and
	 * onCreateView later checks row 3.
	 */
	final void selectItem(int position) {
		currentPosition = position;
		if (navList != null) {
			navList.setItemChecked(position, true);
		}
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(drawerView);
		}
		if (callbacks != null) {
			callbacks.onPageSelected(position);
		}
	}

	private void setUpActionBar() {
		android.support.v7.app.ActionBar actionBar = getActionBarSupport();

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("");
	}

	private android.support.v7.app.ActionBar getActionBarSupport() {
		// Requires the host to be a support ActionBarActivity; any other activity makes this cast
		// throw ClassCastException.
		return ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * Called by the host activity once its layout exists; fragmentId is looked up in the
	 * activity's view tree, not in the fragment's.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		drawerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		android.support.v7.app.ActionBar actionBar = getActionBarSupport();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle("");

		drawerToggle = new DrawerToggle(this, getActivity(), this.drawerLayout,
				R.drawable.ic_drawer, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		// The drawer opens by itself only for a user who has not learned it, and only on a fresh
		// start, not after a state restore.
		if (!userLearnedDrawer && !fromSavedState) {
			this.drawerLayout.openDrawer(drawerView);
		}

		// Defer code dependent on restoration of previous instance state.
		this.drawerLayout.post(new DrawerRefreshRunnable(this));

		// The toggle also serves as the drawer listener, so drag and open or close events drive
		// the action-bar icon.
		this.drawerLayout.setDrawerListener(drawerToggle);
	}

	public boolean isDrawerOpen() {
		// False before setUp, while drawerLayout is still null.
		return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Indicate that this fragment would like to influence the set of actions
		// in the action bar.
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// onAttach runs before onCreate, so callbacks is already set when onCreate calls
			// selectItem.
			callbacks = (OnPageSelectedListener) activity;
		} catch (ClassCastException ex) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// drawerToggle is created in setUp, so this relies on setUp having run before any
		// configuration change reaches the fragment.
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to false, so a user with no stored flag gets the drawer opened by setUp.
		userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

		this.avenirTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/avenir.ttf");
		this.avenirHeavyTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/avenir-heavy.ttf");
		this.helveticaTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/helvetica.ttf");

		// The bundle carries the position written by onSaveInstanceState.
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			fromSavedState = true;
		}

		selectItem(currentPosition);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Global actions and the bare action bar apply only while the drawer is open; when it is
		// closed nothing is added here.
		if (drawerLayout != null && isDrawerOpen()) {
			// Show global menu actions.
			inflater.inflate(R.menu.global, menu);

			setUpActionBar();
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// read the stored customer profile
		SharedPreferences sharedPref = getActivity().getSharedPreferences(
				"NegoPrefs", Context.MODE_PRIVATE);
		// A missing key reads as not validated, and a missing name reads as NA, while a stored
		// blank name is shown as Guest.
		boolean custValidated = sharedPref.getBoolean(
				"customerProfileValidKey", false);
		String custName = sharedPref.getString("customerProfileNameKey", "NA");
		Log.d(tag, "customerName: " + custName);
		Log.d(tag, "customerValidated: " + custValidated);
		Log.d(tag, sharedPref.getString("customerProfileContactKey", "NA"));

		if (custName != null && custName.trim().length() == 0)
			custName = "Guest";

		ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
		// List order fixes the positions passed to onPageSelected: 0 home, 1 my negotiations, 2
		// help center, and 3 to 7 the five departments. The home subtitle has " v" and the version
		// string appended.
		items.add(new DrawerItem(this, getText(R.string.menu_home).toString(),
				getText(R.string.menu_sub_home).toString() + " v"
						+ getText(R.string.version_identifier), R.drawable.icon_home));
		items.add(new DrawerItem(this,
				getText(R.string.menu_my_negotiations).toString(),
				getText(R.string.menu_sub_my_negotiations).toString(),
				R.drawable.icon_velravel));
		items.add(new DrawerItem(this,
				getText(R.string.menu_help_center).toString(), getText(
						R.string.menu_sub_help_center).toString(),
				R.drawable.icon_faq));
		items.add(new DrawerItem(this,
				getText(R.string.menu_dept_mobiles_and_tablets).toString(),
				getText(R.string.menu_subdept_mobiles_and_tablets).toString(),
				R.drawable.icon_mobiles_and_tablets));
		items.add(new DrawerItem(this,
				getText(R.string.menu_dept_televisions).toString(), getText(
						R.string.menu_subdept_televisions).toString(),
				R.drawable.icon_televisions));
		items.add(new DrawerItem(this,
				getText(R.string.menu_dept_laptops_and_computers).toString(),
				getText(R.string.menu_subdept_laptops_and_computers).toString(),
				R.drawable.icon_laptops));
		items.add(new DrawerItem(this,
				getText(R.string.menu_dept_cameras_and_accessories).toString(),
				getText(R.string.menu_subdept_cameras_and_accessories)
						.toString(), R.drawable.icon_cameras));
		items.add(new DrawerItem(this,
				getText(R.string.menu_dept_home_appliances).toString(), getText(
						R.string.menu_subdept_home_appliances).toString(),
				R.drawable.icon_home_appliances));

		DrawerItemAdapter itemAdapter = new DrawerItemAdapter(
				NavigationDrawerFragment.this, getActivity(), items);
		View view = inflater.inflate(R.layout.fragment_navigation_drawer,
				container, false);
		avatarView = (ImageView) view.findViewById(R.id.userAvatar);
		descView = (TextView) view.findViewById(R.id.desc);
		descView.setTypeface(avenirTypeface);

		// The avatar and header text reflect the stored validation flag at the time the view is
		// created; nothing here refreshes them later.
		if (custValidated) {
			// verified profile
			avatarView.setImageResource(R.drawable.profile_validation_done);
			descView.setText(getText(R.string.menu_profile_view_now));
		} else {
			// profile still to be verified
			avatarView.setImageResource(R.drawable.profile_validation_pending);
			descView.setText(getText(R.string.menu_profile_verify_now));
		}

		nameView = (TextView) view.findViewById(R.id.userName);
		nameView.setTypeface(avenirHeavyTypeface);
		nameView.setText(custName);

		TextView locnView = (TextView) view.findViewById(R.id.locationName);
		locnView.setTypeface(avenirTypeface);

		navList = (ListView) view.findViewById(R.id.nav_list);
		navList.setOnItemClickListener(new DrawerItemClickListener(
				NavigationDrawerFragment.this));
		navList.setAdapter(itemAdapter);
		// Reapplies the position from onCreate, because that selectItem call ran before navList
		// existed.
		navList.setItemChecked(currentPosition, true);

		view.findViewById(R.id.profileBoxInner)
				.setOnClickListener(new ProfileDialogClickListener(this));

		view.findViewById(R.id.locationBoxRl)
				.setOnClickListener(new LocationOnlyClickListener(this));

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that selectItem, through its null check, stops calling into a detached
		// activity.
		callbacks = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes taps on the home button to open or close the drawer.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate as the restored selection.
		outState.putInt(STATE_SELECTED_POSITION, currentPosition);
	}
}
