/*
 * Toggles one collapsible product detail section per click. index picks the detail text view, its
 * expand/contract icon and its logged name from the fragment's parallel arrays, so those three
 * arrays must stay aligned.
 */
package com.velravel.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravel.buyer.R;

public class SectionToggleListener implements View.OnClickListener {

	int index;
	ProductInfoFragment fragment;

	public SectionToggleListener(ProductInfoFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public void onClick(View view) {
		TextView tv = (TextView) fragment.rootView
				.findViewById(fragment.detailIds[index]);
		ImageView iv = (ImageView) fragment.rootView
				.findViewById(fragment.iconIds[index]);
		// isShown is false when any ancestor is hidden, so a section inside a hidden parent is
		// treated as closed and gets opened.
		if (tv.isShown()) {
			tv.setVisibility(View.GONE);
			iv.setImageResource(R.drawable.expand);
			fragment.logEvent(
					"PRODUCT INFO - EXPAND OPTIONS",
					"Close",
					fragment.sectionNames[index]);
		} else {
			tv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.contract);
			fragment.logEvent(
					"PRODUCT INFO - EXPAND OPTIONS",
					"Open",
					fragment.sectionNames[index]);
		}
	}
}
