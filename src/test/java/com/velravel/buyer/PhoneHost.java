package com.velravel.buyer;

import android.app.Activity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the app the way a phone does, under Robolectric, and
 * saves each screen it reaches as target/screens/NN-Activity.png, printing the path and its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneHost {
	static final long SETTLE = 3000;

	@Test
	public void run() throws Exception {
		AppRunner phone = new AppRunner();
		phone.launch();
		long limit = Long.getLong("host.seconds", 60) * 1000, quiet = 0;
		String shown = "", seen = "";
		int count = 0;
		for (long t = 0; t < limit && quiet < 15000; t += AppRunner.STEP) {
			phone.step();
			Activity top = phone.current();
			String now = top == null ? "" : top.getClass().getSimpleName() + AppRunner.texts(top);
			quiet = now.equals(seen) ? quiet + AppRunner.STEP : 0;
			seen = now;
			if (top != null && quiet == SETTLE && !now.equals(shown)) {
				shown = now;
				File png = AppRunner.screenshot(top, new File(String.format("target/screens/%02d-%s.png", ++count, top.getClass().getSimpleName())));
				List<String> texts = AppRunner.texts(top);
				System.out.println("screen " + png.getPath() + " : " + texts);
			}
		}
		if (phone.current() == null) {
			System.out.println("the app closed all its screens");
		}
	}
}
