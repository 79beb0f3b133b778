/*
 * A FrameLayout whose applyInsets passes an inset rectangle to the framework's fitSystemWindows
 * handling; the shorter constructors pass null attributes and style 0.
 */
package app.media;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class InsetFrameLayout extends FrameLayout {

    public InsetFrameLayout(Context context) {
		this(context, null);
	}

	public InsetFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InsetFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void applyInsets(Rect insets) {
		fitSystemWindows(insets);
	}
}
