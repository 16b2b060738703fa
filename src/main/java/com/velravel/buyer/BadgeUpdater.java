/*
 * Runnable that shows the given count on MainActivity's notification badge, or hides the badge
 * when the count is zero while keeping its layout space.
 */
package com.velravel.buyer;

import android.view.View;

class BadgeUpdater implements Runnable {

	final MainActivity activity;
	private final int badgeCount;

	BadgeUpdater(MainActivity activity, int badgeCount) {
		this.activity = activity;
		this.badgeCount = badgeCount;
	}

	@Override
	public void run() {
		if (badgeCount == 0) {
			activity.notificationBadge.setVisibility(View.INVISIBLE);
		} else {
			activity.notificationBadge.setVisibility(View.VISIBLE);
			activity.notificationBadge.setText(Integer
					.toString(badgeCount));
		}
	}
}
