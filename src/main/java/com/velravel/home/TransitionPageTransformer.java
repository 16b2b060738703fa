/*
 * Animates each ViewPager page according to the chosen TransitionType. position is the page's
 * offset from the centre: 0 for the current page, -1 fully left, 1 fully right. FLOW only rotates
 * the page, while the other cases set alpha, translation and scale, keeping the defaults 1, 0 and
 * 1 outside the range each case handles.
 */
package com.velravel.home;

import android.support.v4.view.ViewPager;
import android.view.View;

class TransitionPageTransformer implements ViewPager.PageTransformer {
	private final TransitionType transition;
	final TourFragment host;

	TransitionPageTransformer(TourFragment host, TransitionType transition) {
		this.host = host;
		this.transition = transition;
	}

	@Override
	public void transformPage(View view, float position) {
		float alpha = 1;
		float translation = 0;
		float scaleFactor = 1;
		switch (this.transition) {
		case FLOW:
			view.setRotationY(-30 * position);
			break;
		case DEPTH:
			if (position > 0 && position < 1) {
				// DEPTH acts only on the page entering from the right. At position 0.5 it has
				// scale 0.875 and alpha 0.5, and it is shifted left by half its width, so it stays
				// in place behind the current page.
				scaleFactor = 0.75f + (1 - Math.abs(position)) * 0.25f;
				translation = -position * view.getWidth();
				alpha = 1 - position;
			}
			view.setAlpha(alpha);
			view.setTranslationX(translation);
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);

			break;
		case ZOOM:
			if (position >= -1 && position <= 1) {
				// ZOOM shrinks the page by at most 15%. At position 0.1 the scale is 0.9 and alpha
				// is 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.667; from 0.15 on, the scale stays 0.85 and
				// alpha stays 0.5.
				scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
				float vertMargin = view.getHeight() * (1 - scaleFactor) / 2;
				float horzMargin = view.getWidth() * (1 - scaleFactor) / 2;
				if (position < 0) {
					translation = (horzMargin - vertMargin / 2);
				} else {
					translation = (-horzMargin + vertMargin / 2);
				}
				alpha = 0.5f + (scaleFactor - 0.85f) / (1 - 0.85f) * (1 - 0.5f);
			}
			view.setAlpha(alpha);
			view.setTranslationX(translation);
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
			break;
		case SLIDE_OVER:
			if (position < 0 && position > -1) {
				// SLIDE_OVER acts only on the page leaving to the left. At -0.5 the scale is 0.925
				// and alpha is 0.5, and the page is shifted right by half its width, so it stays
				// pinned while the next page slides over it.
				scaleFactor = 0.85f + (Math.abs(Math.abs(position) - 1)) * (1-0.85f);
				alpha = Math.max(0.35f, 1 - Math.abs(position));
				int pageWidth = view.getWidth();
				float offset = -position * pageWidth;
				if ((offset) > -pageWidth) {
					translation = offset;
				}
			}
			view.setAlpha(alpha);
			view.setTranslationX(translation);
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
			break;
		case FADEIN:
			// Shifting every page back by its own offset keeps all pages in place, so they
			// cross-fade: alpha falls linearly and is 0 once |position| reaches 1.
			translation = -position * view.getWidth();
			if (position <= -1 || position >= 1) {
				alpha = 0;
			} else if (position == 0) {
				alpha = 1;
			} else {
				alpha = 1 - Math.abs(position);
			}
			view.setAlpha(alpha);
			view.setTranslationX(translation);
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
			break;
		default:
			break;
		}

	}
}
