/*
 * Holds a Context so that a drawable resource id can be resolved to a Drawable; the Context lives
 * as long as this object.
 */
package app.media;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resolves a ThemedButton's background resources through its Context.
 */
public class ButtonBackground {
	private final Context context;

	public ButtonBackground(Context context) {
		this.context = context;
	}

	public Drawable getDrawable(int resid) {
		return context.getDrawable(resid);
	}
}
