package com.velravel.buyer;

// Callback for a selected page
public interface OnPageSelectedListener {
	/**
	 * Callback that receives the number of the selected page.
	 */
	public void onPageSelected(int pageNumber);
}
