/*
 * ListView that shows menu items and runs the clicked one through the MenuBuilder it was given.
 * The constructor styles the list from the background and divider attributes, resolved with the
 * given default style. A click and invokeItem both pass the item to performItem with null and 0.
 * setMenuBuilder must be called before any click, because both paths use menuBuilder.
 */
package app.media;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public final class MenuListView extends ListView implements MenuBuilder.Callback, MenuView ,AdapterView.OnItemClickListener {

    private static final int[] ATTRS = {android.R.attr.background, android.R.attr.divider};

    private MenuBuilder menuBuilder;

    public MenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setOnItemClickListener(this);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
        StyleResolver styles = new StyleResolver(context, a);
        // Indices 0 and 1 follow the order of ATTRS, background then divider, and each is applied
        // only when the style defines it.
        if (styles.typedArray.hasValue(0)) {
            this.setBackgroundDrawable(styles.getDrawable(0));
        }
        if (styles.typedArray.hasValue(1)) {
            this.setDivider(styles.getDrawable(1));
        }
        styles.typedArray.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.setChildrenDrawingCacheEnabled(false);
    }

    @Override
    public boolean invokeItem(final MenuItem2 menuItem) {
        return menuBuilder.performItem(menuItem, null, 0);
    }

    @Override
    public void setMenuBuilder(MenuBuilder menuBuilder) {
        this.menuBuilder = menuBuilder;
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		MenuItem2 item = (MenuItem2) getAdapter().getItem(position);
		menuBuilder.performItem(item, null, 0);
	}
	
	
}
