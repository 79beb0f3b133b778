/*
 * Lets a set give each member animation its delay, interpolator and listener, then start or cancel
 * them together.
 */
package app.media;

import android.view.animation.Interpolator;

/**
 * One member animation of a PropertyAnimSet.
 */
public interface AnimUpdateListener {
	void setStartDelay(long startDelay);

	void setInterpolator(Interpolator interpolator);

	void setAdapter(AnimAdapter adapter);

	void start();

	void cancel();
}
