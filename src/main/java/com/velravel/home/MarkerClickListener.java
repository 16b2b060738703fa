/*
 * Fills the fragment's price box when a seller marker is tapped. It looks the marker up in the
 * fragment's markerInfo and copies name, address and price into the text views. It relabels every
 * marker in the plain style, then the tapped one in the highlight style. The call, navigate and
 * free-offer rows are shown only when their entries are non-empty. The call and navigate buttons
 * get new listeners bound to this marker's contact and map link.
 */
package com.velravel.home;

import android.view.View;

import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.ui.IconGenerator;
import com.velravel.buyer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;

class MarkerClickListener implements OnMarkerClickListener {
	final ProductMapFragment mapFragment;
	MarkerClickListener(ProductMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}
	/**
	 * Returning true marks the click as handled, so the map skips its default click behavior.
	 * Markers missing from markerInfo, or any exception while filling the box, return false.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if(mapFragment.markerInfo.containsKey(marker)) {

			IconGenerator iconFactory = null;

			iconFactory = new IconGenerator(this.mapFragment.getActivity());
			iconFactory.setStyle(7);

			// The seller-count texts are hidden and the price box shown before any field is
			// filled.
			mapFragment.noSellersText.setVisibility(View.GONE);
			mapFragment.noSellersTapText.setVisibility(View.GONE);
			mapFragment.priceBox.setVisibility(View.VISIBLE);
			try {
				ArrayList<String> data = (ArrayList<String>) mapFragment.markerInfo.get(marker);
				// Empty entries leave whatever text an earlier marker put there.
				if (!data.get(0).isEmpty())
					mapFragment.titleText.setText(data.get(0));
				if (!data.get(1).isEmpty())
					mapFragment.addressText.setText(data.get(1));

				if (!data.get(2).isEmpty()) {
					// A price entry of "0" means no price: the price text is blanked and the
					// marker gets an empty label.
					if (data.get(2).equalsIgnoreCase("0"))
						mapFragment.priceText.setText("");
					else
						mapFragment.priceText.setText("INR " + data.get(2));

					mapFragment.priceText.setVisibility(View.VISIBLE);

					// Reset every marker to the normal label, then highlight the clicked one
					iconFactory.setStyle(4);
					iconFactory.setTextAppearance(mapFragment.getActivity(), R.style.mapPriceLabelWhite);
					// Every marker is reset to the plain label. "0" gives a blank label, flag
					// "true" appends a star, and anything else shows the price. Example: "1,500"
					// with flag "true" becomes "1,500 *".
					for (Iterator it = mapFragment.markerInfo.entrySet().iterator(); it
							.hasNext();) {
						Entry pairs = (Entry) it.next();
						if (((ArrayList<String>) pairs.getValue()).get(2)
								.equalsIgnoreCase("0"))
							((Marker) pairs.getKey()).setIcon(BitmapDescriptorFactory
									.fromBitmap(iconFactory.makeIcon("")));
						else if (!((ArrayList<String>) pairs.getValue()).get(5)
								.isEmpty()) {
							if (((ArrayList<String>) pairs.getValue()).get(5)
									.equalsIgnoreCase("true"))
								((Marker) pairs.getKey()).setIcon(BitmapDescriptorFactory
										.fromBitmap(iconFactory.makeIcon(((ArrayList<String>) pairs
												.getValue()).get(2) + " *")));
							else
								((Marker) pairs.getKey())
										.setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory
												.makeIcon(((ArrayList<String>) pairs.getValue())
														.get(2))));
						} else
							((Marker) pairs.getKey()).setIcon(BitmapDescriptorFactory
									.fromBitmap(iconFactory.makeIcon(((ArrayList<String>) pairs
											.getValue()).get(2))));
					}
					// Highlight color and text are set after the loop, so only the tapped marker
					// gets them.
					iconFactory.setColor(mapFragment.getResources().getColor(R.color.bg_map_price));
					iconFactory.setTextAppearance(mapFragment.getActivity(), R.style.mapPriceLabelBlack);
					if (data.get(2).equalsIgnoreCase("0"))
						marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory
								.makeIcon("")));
					else if (!data.get(5).isEmpty()) {
						if (data.get(5).equalsIgnoreCase("true"))
							marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory
									.makeIcon(data.get(2) + " *")));
						else
							marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory
									.makeIcon(data.get(2))));
					} else
						marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory
								.makeIcon(data.get(2))));
				}

				// Call and navigate buttons are only shown when there is data for them, and hidden
				// otherwise so they do not remain from an earlier marker.
				if (!data.get(3).isEmpty()) {
					mapFragment.callButton.setVisibility(View.VISIBLE);
					mapFragment.callButton.setOnClickListener(new CallClickListener2(mapFragment,data.get(3)));
				} else
					mapFragment.callButton.setVisibility(View.GONE);

				if (!data.get(4).isEmpty()) {
					mapFragment.navigateButton.setVisibility(View.VISIBLE);
					mapFragment.navigateButton.setOnClickListener(new NavigateClickListener2(mapFragment,data.get(4)));
				} else
					mapFragment.navigateButton.setVisibility(View.GONE);

				mapFragment.additionalOfferLayout.setVisibility(View.GONE);
				// The offer row, hidden just above, appears only when the flag is "true" and both
				// description and value are non-empty. Example: "FREE: Cover worth INR 500".
				if (!data.get(5).isEmpty() && data.get(5).equalsIgnoreCase("true")) {
					if (!data.get(6).isEmpty() && !data.get(7).isEmpty()) {
						mapFragment.additionalOfferText.setText("FREE: " + data.get(6)
								+ " worth INR " + data.get(7));
						mapFragment.additionalOfferLayout.setVisibility(View.VISIBLE);
					}
				}

				// The event label is the price in brackets followed by the seller name.
				mapFragment.trackEvent("MAP", "Marker Click",
						"(" + data.get(2) + ")" + data.get(0));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		} else
			return false;
	}
}
