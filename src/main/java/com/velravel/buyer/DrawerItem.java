/*
 * Holds one drawer row's title, subtitle and icon resource id, which DrawerItemAdapter binds to
 * the row's views.
 */
package com.velravel.buyer;

class DrawerItem {

	final NavigationDrawerFragment fragment;
	String title, subTitle;
	int iconResId;

	public DrawerItem(NavigationDrawerFragment fragment, String title, String subTitle, int iconResId) {
		this.fragment = fragment;
		this.title = title;
		this.subTitle = subTitle;
		this.iconResId = iconResId;
	}
}
