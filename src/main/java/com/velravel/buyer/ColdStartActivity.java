package com.velravel.buyer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the "update" notification. It starts the app afresh: any screens already open are
 * cleared and the splash screen runs its full start-up again, with no extras.
 */
public class ColdStartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, SplashScreen.class);
		// CLEAR_TASK only works together with NEW_TASK; together they empty the task before the
		// splash screen starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
