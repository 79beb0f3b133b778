/*
 * Runs a group of AnimUpdateListener members together, pushing a shared delay, interpolator and
 * adapter onto each at start. The started flag freezes configuration and membership until cancel
 * or until every member has ended.
 */
package app.media;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class PropertyAnimSet {
	private Interpolator interpolator;
	/**
	 * -1 means no delay is pushed; any value of 0 or more is applied at start.
	 */
	private long startDelay = -1;
	private AnimListener listener;
	private boolean started;
	private final AnimAdapter adapterListener = new AnimAdapter() {
		private int count;
		private boolean startForwarded;

		@Override
		public void onAnimStart(View view) {
			if (startForwarded) {
				return;
			}
			startForwarded = true;
			if (listener != null) {
				// Forwards only the first member's start, passing a null view.
				listener.onAnimStart(null);
			}
		}

		@Override
		public void onAnimEnd(View view) {
			count++;
			// With three members, the third end call makes count 3, so the listener hears one end
			// and the set can start again.
			if (count == listeners.size()) {
				if (listener != null) {
					listener.onAnimEnd(null);
				}
				reset();
			}
		}

		void reset() {
			count = 0;
			startForwarded = false;
			resetState();
		}
	};
	private final ArrayList<AnimUpdateListener> listeners = new ArrayList<AnimUpdateListener>();

	public PropertyAnimSet addListener(AnimUpdateListener animUpdateListener) {
		if (!started) {
			listeners.add(animUpdateListener);
		}
		return this;
	}

	public void start() {
		if (started) {
			return;
		}

		for (AnimUpdateListener alistener : listeners) {
			if (startDelay >= 0) {
				alistener.setStartDelay(startDelay);
			}
			if (interpolator != null) {
				alistener.setInterpolator(interpolator);
			}
			// The adapter is attached only when a listener is set, so without one started is
			// cleared only by cancel.
			if (listener != null) {
				alistener.setAdapter(adapterListener);
			}
			alistener.start();
		}
		started = true;
	}

	private void resetState() {
		started = false;
	}

	public void cancel() {
		if (!started) {
			return;
		}
		for (AnimUpdateListener alistener : listeners) {
			alistener.cancel();
		}
		started = false;
	}

	public PropertyAnimSet setStartDelay(long startDelay) {
		if (started == false) {
			this.startDelay = startDelay;
		}
		return this;
	}

	public PropertyAnimSet setInterpolator(Interpolator interpolator) {
		if (started == false) {
			this.interpolator = interpolator;
		}
		return this;
	}

	public PropertyAnimSet setListener(AnimListener listener) {
		if (started == false) {
			this.listener = listener;
		}
		return this;
	}

}
