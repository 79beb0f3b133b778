/*
 * Pairs a Context with a TypedArray; getDrawable reads by attribute index. background is public
 * and not set by the constructor, so callers assign it.
 */
package app.media;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Holds the styled attributes of a view being built, with the Context they came from.
 */
public class StyleResolver {
	public final Context context;
	public final TypedArray typedArray;
	public ButtonBackground background;

	public StyleResolver(Context context, TypedArray typedArray) {
		this.context = context;
		this.typedArray = typedArray;
	}

	public Drawable getDrawable(int index) {
		return typedArray.getDrawable(index);
	}
}
