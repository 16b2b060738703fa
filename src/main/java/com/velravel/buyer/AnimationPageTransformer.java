/*
 * Computes per-page transition effects for a ViewPager in the AnimationType mode fixed at
 * construction. The pager calls transformPage for each attached page with its offset, which is 0
 * when the page is centred and -1 or 1 when it is one page width to either side. Every mode except
 * FLOW derives alpha, translation and scale from that offset and applies all four at the end.
 */
package com.velravel.buyer;

import android.support.v4.view.ViewPager;
import android.view.View;

// Class to handle custom page transition animation
class AnimationPageTransformer implements ViewPager.PageTransformer {

	private final AnimationType mode;
	final HowItWorksPagerActivity activity;

	AnimationPageTransformer(HowItWorksPagerActivity activity, AnimationType anim) {
		this.activity = activity;
		this.mode = anim;
	}

	@Override
	public void transformPage(View view, float position) {

		float translationX = 0;
		float scaleFactor = 1;
		float alphaFactor;

		switch (mode) {
			case FLOW:
				// FLOW only rotates the page around the Y axis and returns, so alpha, translation
				// and scale keep their current values; at offset 1 the page turns by -30 degrees.
				view.setRotationY(-30.0f * position);
				return;

			case DEPTH:
				if (position > 0 && position < 1) { // (0,1)
					// Fade the page out.
					float MIN_SCALE = 0.75f;
					alphaFactor = 1 - position;
					scaleFactor = (1 - Math.abs(position)) * (1 - MIN_SCALE) + MIN_SCALE;
					// Shifting by -width*position cancels the pager's own slide, so the right-hand
					// page stays in place while it fades and shrinks; at offset 0.5 it gets alpha
					// 0.5 and scale 0.875.
					translationX = view.getWidth() * -position;
				} else {
					alphaFactor = 1;
				}
				break;

			case ZOOM:
				// Modify the default slide transition to shrink the page as well
				if (position >= -1 && position <= 1) { // [-1,1]
					float MIN_SCALE = 0.85f;
					float MIN_ALPHA = 0.5f;
					scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
					// Alpha maps the scale range 0.85..1 onto 0.5..1; at offset 0.1 the scale is
					// 0.9 and alpha is 0.5 + (0.05/0.15)*0.5, about 0.67.
					alphaFactor = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA);

					float verticalMargin = view.getHeight() * (1 - scaleFactor) / 2;
					float horizontalMargin = (1 - scaleFactor) * view.getWidth() / 2;
					if (position < 0) {
						translationX = horizontalMargin - verticalMargin / 2;
					} else {
						translationX = -horizontalMargin + verticalMargin / 2;
					}
				} else {
					// This page is way off-screen.
					alphaFactor = 1;
				}
				break;

			case SLIDE_OVER:
				if (position < 0 && position > -1) { // (-1,0)
					// Make previous page shrink
					float MIN_SCALE = 0.85f;
					float MIN_ALPHA = 0.35f;
					scaleFactor = Math.abs(Math.abs(position) - 1) * (1 - MIN_SCALE) + MIN_SCALE;
					alphaFactor = Math.max(MIN_ALPHA, 1 - Math.abs(position));
					int pageWidth = view.getWidth();
					float shiftX = -pageWidth * position;
					if (shiftX > -pageWidth) {
						translationX = shiftX;
					}
				} else {
					// Use the default slide transition
					alphaFactor = 1;
				}
				break;

			case FADEIN: {
				float shiftX = view.getWidth() * -position;
				if (position <= -1.0f || position >= 1.0f) {
					alphaFactor = 0;
				} else if (position == 0.0f) {
					alphaFactor = 1;
				} else {
					alphaFactor = 1.0f - Math.abs(position);
				}
				translationX = shiftX;
				break;
			}

			default:
				return;
		}

		// Apply the calculated values
		view.setAlpha(alphaFactor);
		view.setTranslationX(translationX);
		view.setScaleX(scaleFactor);
		view.setScaleY(scaleFactor);
	}
}
