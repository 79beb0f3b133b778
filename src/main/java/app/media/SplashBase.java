/*
 * onCreate asks shouldContinue once, calls goToMain or goToSplash, and then finishes this screen.
 * Subclasses only start the next activity and never show content here.
 */
package app.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * A start screen that decides where the app goes, goes there and closes.
 */
public abstract class SplashBase extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (shouldContinue()) {
			goToMain();
		} else {
			goToSplash();
		}
		finish();
	}

	public abstract boolean shouldContinue();

	public abstract void goToMain();

	public abstract void goToSplash();
}
