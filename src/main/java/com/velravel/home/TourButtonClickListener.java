/*
 * Handles the tour's use-now button. It replaces the container's fragment with a new HomeFragment
 * under a named back stack entry, then sends a "From Tour" open event through TourFragment's
 * tracker.
 */
package com.velravel.home;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.velravel.buyer.R;

class TourButtonClickListener implements View.OnClickListener {
	final TourFragment owner;

	TourButtonClickListener(TourFragment owner) {
		this.owner = owner;
	}


	@Override
	public void onClick(View view) {
		FragmentManager fm = owner.getFragmentManager();
		HomeFragment homeFragment = new HomeFragment();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.container, homeFragment);
		// Because the change is on the back stack, back from home returns to the tour.
		ft.addToBackStack("frag-home-from-help-center-tour");
		ft.commit();

		owner.trackEvent( "HOME", "Open", "From Tour");

	}
}
