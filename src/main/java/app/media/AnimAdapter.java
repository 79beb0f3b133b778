/*
 * Empty bodies for both AnimListener callbacks, so a subclass overrides only the one it needs.
 */
package app.media;

import android.view.View;

/**
 * An AnimListener that does nothing until a method is overridden.
 */
public class AnimAdapter implements AnimListener {
	@Override
	public void onAnimStart(View view) {
	}

	@Override
	public void onAnimEnd(View view) {
	}
}
