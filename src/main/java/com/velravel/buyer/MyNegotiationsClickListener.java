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

		FragmentManager fragmentManager = activity.f();
		FragmentTransaction fragmentTransaction = fragmentManager.a();
		MyNegoListFragment fragment = new MyNegoListFragment();

		// Backstack entry lets the back button return to the previous screen.
		fragmentTransaction.a(R.id.container, fragment);
		fragmentTransaction.a("notification-action-bar-my-nego");
		fragmentTransaction.b();

		// Clear all notifications, reset unread notification count
		activity.notificationStore.clearAll();
		activity.notificationCount = activity.notificationStore.getUnreadCount();
		activity.setNotificationCount(activity.notificationCount);

		activity.trackEvent("MY NEGOTIATIONS", "Click", "Action Bar");
	}
}
