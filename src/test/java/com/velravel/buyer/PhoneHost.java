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
 * It launches the app -Dhost.launches times (2 by default), as a user tapping its icon again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneHost {
	/**
	 * A screen counts as settled once its class and texts have not changed for 1000 ms.
	 */
	static final long SETTLE = 1000;

	@Test
	public void run() throws Exception {
		AppRunner phone = new AppRunner();
		long limit = Long.getLong("host.seconds", 60) * 1000;
		int count = 0;
		for (int launch = 1; launch <= Integer.getInteger("host.launches", 2); launch++) {
			System.out.println("launch " + launch + " from the launcher");
			phone.closeAll();
			phone.launch();
			String shown = "", seen = "";
			long quiet = 0;
			// Stops at the time limit, or after 10 s without change once no alarm is pending. A
			// scheduled relaunch is therefore waited for.
			for (long t = 0; t < limit && (quiet < 10000 || AppRunner.nextAlarm() != null); t += AppRunner.STEP) {
				phone.step();
				Activity top = phone.current();
				String now = top == null ? "" : top.getClass().getSimpleName() + AppRunner.texts(top);
				quiet = now.equals(seen) ? quiet + AppRunner.STEP : 0;
				seen = now;
				// Uses equality, so each quiet spell is saved once. SETTLE must be a multiple of
				// STEP, or this never matches.
				if (top != null && quiet == SETTLE && !now.equals(shown)) {
					shown = now;
					// count runs across launches, so file numbers keep rising.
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
}
