/*
 * The page transition styles that TransitionPageTransformer switches on.
 */
package com.velravel.home;

enum TransitionType {
	FLOW, DEPTH, ZOOM, SLIDE_OVER, FADEIN
}
