package com.velravel.buyer;

// Page transition animation modes
enum AnimationType {
	/**
	 * Selected by the constructor of AnimationPageTransformer; FLOW applies rotation only.
	 */
	FLOW, DEPTH, ZOOM, SLIDE_OVER, FADEIN
}
