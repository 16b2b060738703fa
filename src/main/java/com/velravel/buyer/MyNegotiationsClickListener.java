/*
 * Opens the negotiations list in place of the main container, marks all notifications seen,
 * refreshes the badge count and records an analytics event.
 */
package com.velravel.buyer;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.velravel.home.MyNegoListFragment;

/**
 * Click Listener to show MyNegotiations List Page
 *
 */
class MyNegotiationsClickListener implements View.OnClickListener {

	final MainActivity activity;

	MyNegotiationsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		MyNegoListFragment fragment = new MyNegoListFragment();

		fragmentTransaction.replace(R.id.container, fragment);
		// Adding the transaction to the back stack lets the back button return to the screen that
		// was replaced.
		fragmentTransaction.addToBackStack("notification-action-bar-my-nego");
		fragmentTransaction.commit();

		// Clear all notifications, reset unread notification count
		activity.notificationStore.markAllSeen();
		// The count is read back from the store after marking instead of being set to zero, so the
		// badge shows whatever the store reports.
		activity.notificationCount = activity.notificationStore.getUnseenCount();
		activity.setNotificationCount(activity.notificationCount);

		activity.trackEvent("MY NEGOTIATIONS", "Click", "Action Bar");
	}
}
