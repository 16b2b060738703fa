/*
 * Drawer toggle bound to the navigation drawer fragment. On the first open it records that the
 * user has seen the drawer, and on every open or close it asks the activity to rebuild its options
 * menu.
 */
package com.velravel.buyer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {

    final NavigationDrawerFragment fragment;

    DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = fragment;
    }

    // Drawer callback that also records that the user has seen the drawer
    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Drawer callbacks can still arrive when the fragment is not attached to an activity,
        // where getActivity gives null; the early return skips every use of it below.
        if (!fragment.isAdded()) {
            return;
        }
        // Remember that the user has learned about the drawer
        if (!fragment.userLearnedDrawer) {
            fragment.userLearnedDrawer = true;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
            sp.edit().putBoolean(NavigationDrawerFragment.PREF_USER_LEARNED_DRAWER, true).commit();
        }
        fragment.getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (!fragment.isAdded()) {
            return;
        }
        fragment.getActivity().supportInvalidateOptionsMenu();
    }
}
