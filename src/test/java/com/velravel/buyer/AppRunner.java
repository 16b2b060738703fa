package com.velravel.buyer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velravel.misc.InstallationId;
import com.velravel.misc.UserIdentifier;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the phone's part for tests and the start command: starts the activities the app asks for,
 * runs the app's clock, its background tasks (one after another, as AsyncTask.execute does) and
 * its alarms, and closes finished activities. As a test's @Rule it ends each test as the phone ends
 * the app's process: background work done, every screen closed, the app's statics and crash handler cleared.
 */
public class AppRunner extends ExternalResource {
	/**
	 * Each step moves the app's clock forward by 100 ms.
	 */
	static final long STEP = 100;
	final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	public final List<Activity> started = new ArrayList<>();
	final ExecutorService background = Executors.newSingleThreadExecutor();
	Future<?> lastTask;

	public AppRunner() {
		// Waiting for the newest task is enough, because the single thread runs tasks in the order
		// they were submitted.
		ShadowPausedAsyncTask.overrideExecutor(r -> lastTask = background.submit(r));
	}

	@Override
	protected void after() {
		// Screens close first, then the tasks they started finish, before the executor shuts down
		// and the statics are cleared.
		closeAll();
		waitForBackground();
		background.shutdown();
		// MainActivity installs a CrashHandler on every run; clearing it keeps it from outliving
		// the test.
		Thread.setDefaultUncaughtExceptionHandler(null);
		// Clearing the cached ids keeps one test's buyer from carrying over into the next.
		ReflectionHelpers.setStaticField(InstallationId.class, "cachedId", null);
		ReflectionHelpers.setStaticField(UserIdentifier.class, "cachedUserId", null);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the activity an intent names, as the system would. */
	public Activity start(Intent intent) {
		try {
			// Only explicit intents can be started; an intent without a component throws here.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			controllers.add(controller);
			started.add(controller.get());
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the app as the launcher does. */
	public Activity launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return start(intent);
	}

	/** Closes every screen, as a user leaving the app does once what it shows has loaded. */
	public void closeAll() {
		waitForBackground();
		shadowOf(Looper.getMainLooper()).idle();
		for (ActivityController<? extends Activity> c : controllers) {
			if (!c.get().isDestroyed()) {
				// finish comes first, so isFinishing is already true during the lifecycle calls
				// that follow.
				c.get().finish();
				c.pause().stop().destroy();
			}
		}
	}

	/** Starts the main screen as the splash does for a returning buyer, and waits for the home page. */
	public MainActivity startMain(String buyer) {
		// Written with commit, so the values are stored before the activity reads them while
		// starting.
		app().getSharedPreferences("NegoPrefs", 0).edit().putString("customerUUIDKey", buyer).commit();
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("tour_learned", true)
				.putBoolean("navigation_drawer_learned", true).commit();
		MainActivity main = (MainActivity) start(new Intent(app(), MainActivity.class));
		// 5000 ms is 50 steps. The gallery shows only once the home page's load task has filled
		// it.
		if (!runUntil(() -> main.findViewById(R.id.ll_gallery).isShown(), 5000)) {
			throw new AssertionError("the home page did not load");
		}
		return main;
	}

	/** Destroys an activity and builds it again from its saved state, kept in a Parcel as the system keeps it. */
	public Activity recreate(Activity activity) {
		ActivityController<? extends Activity> old = controllers.stream().filter(c -> c.get() == activity).findFirst().get();
		Bundle state = new Bundle();
		// saveInstanceState comes after pause and before stop, in the order the system calls it.
		old.pause().saveInstanceState(state).stop().destroy();
		Parcel parcel = Parcel.obtain();
		// The parcel round trip fails on anything in the state that cannot be parcelled, as it
		// would on a device.
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// setup(restored) passes the bundle to onCreate, so savedInstanceState is not null there.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(restored);
		controllers.add(controller);
		return controller.get();
	}

	/** The activity on top that is still running. */
	public Activity current() {
		// The search runs from newest to oldest, so the screen started last wins.
		for (int i = controllers.size() - 1; i >= 0; i--) {
			Activity a = controllers.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				return a;
			}
		}
		return null;
	}

	/** Runs the app for ms of its own time, or until done says true. Returns done's last answer. */
	public boolean runUntil(BooleanSupplier done, long ms) {
		// done is checked before each step and once after the last. For example, ms 250 gives
		// steps at t 0, 100 and 200: three steps, or 300 ms of app time.
		for (long t = 0; t < ms; t += STEP) {
			if (done.getAsBoolean()) {
				return true;
			}
			step();
		}
		return done.getAsBoolean();
	}

	public void run(long ms) {
		runUntil(() -> false, ms);
	}

	void step() {
		// Background results are awaited on both sides of the clock move, so work they post lands
		// within this step.
		waitForBackground();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
		waitForBackground();
		shadowOf(Looper.getMainLooper()).idle();
		fireAlarms();
		Intent next;
		// Only this package's activities are started; anything else is printed, since no other app
		// runs here.
		while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
				start(next);
			} else {
				System.out.println("app asked the system for: " + next);
			}
		}
		// Screens that called finish during this step are taken down, as the system would do.
		for (ActivityController<? extends Activity> c : controllers) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	void waitForBackground() {
		// This gives up after 30 seconds of real time, or at once on interrupt, so a stuck task
		// fails the caller's check instead of hanging.
		long end = System.currentTimeMillis() + 30000;
		while (lastTask != null && !lastTask.isDone() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The app's next alarm; the app sets them by the wall clock. */
	static ShadowAlarmManager.ScheduledAlarm nextAlarm() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	void fireAlarms() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// At most one alarm fires per step, and only once its wall-clock time has passed.
		if (alarm != null && alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
			alarms.fireAlarm(alarm);
		}
	}

	/** Runs what while every https connection the app makes fails. */
	public static void withFailingHttps(Runnable what) {
		SSLSocketFactory tls = SSLSocketFactory.getSocketFactory();
		X509HostnameVerifier verifier = tls.getHostnameVerifier();
		// The verifier is swapped on the shared default factory, so every https connection made
		// through it fails at the host check.
		tls.setHostnameVerifier(new AbstractVerifier() {
			@Override
			public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
				throw new SSLException("the connection to " + host + " fails");
			}
		});
		try {
			what.run();
		} finally {
			// The old verifier is restored even when what throws, so later tests connect normally.
			tls.setHostnameVerifier(verifier);
		}
	}

	/** The texts shown on an activity's screen. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	static void collect(View view, List<String> out) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws an activity's window into a PNG file. */
	public static File screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A window not yet laid out is 0 by 0; keeping at least 1 pixel stops createBitmap from
		// throwing.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
