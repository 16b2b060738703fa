package com.velravel.buyer;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards clicks on drawer list items to the navigation drawer fragment.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {

	final NavigationDrawerFragment fragment;

	DrawerItemClickListener(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The position is passed on unchanged; the fragment decides what each row does.
		fragment.selectItem(position);
	}
}
