/*
 * Reveals the tagline, which onCreate hides and posts this runnable for 1500 ms later, and fades
 * it in over 2000 ms on an ease-in-out curve.
 */
package com.velravel.buyer;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

class TaglineFadeRunnable implements Runnable {
	final SplashScreen screen;

	TaglineFadeRunnable(SplashScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
 		if (screen.taglineView != null) {
 			screen.taglineView.setVisibility(TextView.VISIBLE);
		}
		YoYo.with(Techniques.FadeIn).duration(2000).interpolate(new AccelerateDecelerateInterpolator()).playOn(screen.taglineView);
	}

}
