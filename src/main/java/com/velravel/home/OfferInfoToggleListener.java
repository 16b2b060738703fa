/*
 * Expands or collapses one detail section of OfferAcceptedFragment when its header is tapped. The
 * index picks matching entries from the fragment's sectionTextIds, sectionIconIds and sectionNames
 * arrays, so those arrays must stay parallel.
 */
package com.velravel.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravel.buyer.R;

public class OfferInfoToggleListener implements View.OnClickListener {
final OfferAcceptedFragment fragment;
	
	int index;

	public OfferInfoToggleListener(OfferAcceptedFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public void onClick(View view) {
		TextView detailView = (TextView) fragment.rootView.findViewById(fragment.sectionTextIds[index]);
		ImageView iconView = (ImageView) fragment.rootView.findViewById(fragment.sectionIconIds[index]);
		// isShown is true only when the text and every ancestor are visible and attached, so a
		// section whose parent is hidden counts as closed and is opened.
		if (detailView.isShown()) {
			detailView.setVisibility(View.GONE);
			iconView.setImageResource(R.drawable.expand);
			fragment.sendEvent("OFFER INFO - EXPAND OPTIONS", "Close", fragment.sectionNames[index]);
		} else {
			detailView.setVisibility(View.VISIBLE);
			iconView.setImageResource(R.drawable.contract);
			fragment.sendEvent("OFFER INFO - EXPAND OPTIONS", "Open", fragment.sectionNames[index]);
		}
	}
}
