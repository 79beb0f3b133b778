/*
 * A Button that applies any background given in XML or style when it is constructed, and sends
 * later resource backgrounds through a ButtonBackground helper. The constructor reads attributes
 * through StyleResolver and then keeps that resolver's helper, creating one if the resolver has
 * none.
 */
package app.media;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose background resources are resolved through a
 * {@link ButtonBackground}.
 */
public final class ThemedButton extends Button {

    private final ButtonBackground backgroundHelper;

    public ThemedButton(Context context) {
        this(context, null);
    }

    public ThemedButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ThemedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray typedArray =
                context.obtainStyledAttributes(attrs, styleAttributes, defStyle, 0);
        StyleResolver attributes = new StyleResolver(context, typedArray);

        // Index 0 is android.R.attr.background, the first entry of styleAttributes.
        if (attributes.typedArray.hasValue(0)) {
            setBackgroundDrawable(attributes.getDrawable(0));
        }
        // The typed array is no longer read after this point.
        typedArray.recycle();

        if (attributes.background == null) {
            attributes.background = new ButtonBackground(attributes.context);
        }
        this.backgroundHelper = attributes.background;
    }

    @Override
    public final void setBackgroundResource(int resid) {
        // The helper supplies the drawable for resid, and the superclass lookup is not called.
        setBackgroundDrawable(backgroundHelper.getDrawable(resid));
    }

    private static final int[] styleAttributes = new int[] {
            android.R.attr.background, android.R.attr.textAppearance,
    };
}
