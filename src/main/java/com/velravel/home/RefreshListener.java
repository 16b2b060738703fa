/*
 * Handles a swipe-to-refresh: keeps the spinner shown, starts a silent reload of the list and logs
 * a refresh event.
 */
package com.velravel.home;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final MyNegoListFragment fragment;
	
	RefreshListener(MyNegoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.swipeRefresh.setRefreshing(true);
		fragment. refreshList();
		fragment. trackEvent("MY NEGOTIATIONS", "Swipe Refresh", "");
	}
}
