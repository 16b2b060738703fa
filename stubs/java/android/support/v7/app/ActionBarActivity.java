// Stand-in for appcompat-v7's ActionBarActivity: a FragmentActivity whose support action bar
// forwards to the framework action bar that the Holo theme provides.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
	private ActionBar supportActionBar;

	/** Null when the theme gives the window no action bar. */
	public ActionBar getSupportActionBar() {
		if (supportActionBar == null && getActionBar() != null) {
			supportActionBar = new ActionBar(getActionBar());
		}
		return supportActionBar;
	}
}
