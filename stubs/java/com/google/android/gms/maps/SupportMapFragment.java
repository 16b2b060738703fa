// Stand-in for Google Maps' SupportMapFragment: a support Fragment whose view is the stand-in
// GoogleMap's plain surface (markers and circles on a flat background, no tiles).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	/** Created on first use from the attached activity and kept for this fragment's life. */
	public GoogleMap getMap() {
		// Never null here, unlike the library before the view exists.
		if (map == null) {
			map = new GoogleMap(getActivity());
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View surface = getMap().surface;
		if (surface.getParent() != null) {
			((ViewGroup) surface.getParent()).removeView(surface);
		}
		return surface;
	}
}
