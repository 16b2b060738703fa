// Stand-in for appcompat-v7's ActionBar: forwards each call to the framework android.app.ActionBar.
package android.support.v7.app;

/**
 * Concrete here, unlike appcompat's abstract ActionBar; each instance wraps one framework bar.
 */
public class ActionBar {
	public static final int NAVIGATION_MODE_STANDARD = android.app.ActionBar.NAVIGATION_MODE_STANDARD;

	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		bar.setDisplayShowTitleEnabled(showTitle);
	}

	@SuppressWarnings("deprecation")
	public void setNavigationMode(int mode) {
		bar.setNavigationMode(mode);
	}

	public void setTitle(CharSequence title) {
		bar.setTitle(title);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		bar.setHomeButtonEnabled(enabled);
	}
}
