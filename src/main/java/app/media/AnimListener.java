/*
 * Declares the pair of callbacks around a view's animation; both receive the animated view.
 */
package app.media;

import android.view.View;

/**
 * Told when a PropertyAnimSet starts and ends.
 */
public interface AnimListener {
	void onAnimStart(View view);

	void onAnimEnd(View view);
}
