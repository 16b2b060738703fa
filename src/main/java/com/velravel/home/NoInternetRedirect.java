/*
 * Closes the current activity and starts the NoInternet activity in its place; the fragment posts
 * this when no network is active.
 */
package com.velravel.home;

import android.content.Intent;

import com.velravel.buyer.NoInternet;

class NoInternetRedirect implements Runnable {
	final MyNegoListFragment fragment;

	NoInternetRedirect(MyNegoListFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.getActivity().finish();
		Intent intent = new Intent(fragment.getActivity(), NoInternet.class);
		fragment.startActivity(intent);
	}
}
