package com.velravel.home;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener
{
	final MyNegoListFragment fragment;
	
	ScrollListener(MyNegoListFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Enables pull-to-refresh only while the first row is visible and the list is at the
		// top; scrolling past the first row disables it.
		if (firstVisibleItem == 0) {
			if (!view.canScrollVertically(-1))
				fragment.swipeRefresh.setEnabled(true);
		} else {
			fragment.swipeRefresh.setEnabled(false);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}
}
