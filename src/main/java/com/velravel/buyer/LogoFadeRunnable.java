/*
 * Reveals the splash logo, which onCreate hides and posts this runnable for 500 ms later, and
 * fades it in over 2000 ms on an ease-in-out curve.
 */
package com.velravel.buyer;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

class LogoFadeRunnable implements Runnable {
	final SplashScreen screen;

	LogoFadeRunnable(SplashScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
 		if (screen.logoView != null) {
 			screen.logoView.setVisibility(ImageView.VISIBLE);
		}
		YoYo.with(Techniques.FadeIn).duration(2000).interpolate(new AccelerateDecelerateInterpolator()).playOn(screen.logoView);
	}

};
