/*
 * Infers whether the keyboard is shown from its own height changes and tells every listener in the
 * public list, in order.
 */
package app.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the soft keyboard opens or closes, as its height shrinks or grows
 * back by more than an eighth of the screen.
 */
public class ResizeLayout extends LinearLayout {
	public interface KeyboardStateListener {
		void onKeyboardShown();

		void onKeyboardHidden();
	}

	public List<KeyboardStateListener> keyboardListeners = new ArrayList<KeyboardStateListener>();

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (oldh 0) and small changes are ignored. On a 1920-pixel screen the
		// threshold is 240, so 1800 to 1100 reports shown, 1100 to 1800 reports hidden, and 1800
		// to 1700 reports nothing.
		if (oldh == 0 || Math.abs(h - oldh) <= getResources().getDisplayMetrics().heightPixels / 8) {
			return;
		}
		for (KeyboardStateListener listener : keyboardListeners) {
			if (h < oldh) {
				listener.onKeyboardShown();
			} else {
				listener.onKeyboardHidden();
			}
		}
	}
}
