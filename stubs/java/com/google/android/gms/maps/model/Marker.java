// Stand-in for Google Maps' Marker: a marker on the stand-in GoogleMap, shown by an ImageView
// that the map places and makes clickable.
package com.google.android.gms.maps.model;

import android.widget.ImageView;

public final class Marker {
	private final LatLng position;
	private final ImageView view;

	public Marker(MarkerOptions options, ImageView view) {
		this.position = options.getPosition();
		this.view = view;
		view.setContentDescription(options.getTitle());
		setIcon(options.getIcon());
	}

	public LatLng getPosition() {
		return position;
	}

	public void setIcon(BitmapDescriptor icon) {
		// A null icon shows no image here; the library shows its default marker.
		view.setImageBitmap(icon == null ? null : icon.bitmap);
	}
}
