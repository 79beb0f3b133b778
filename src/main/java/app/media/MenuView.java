/*
 * A view is given the MenuBuilder whose items it shows through a single setter.
 */
package app.media;

/**
 * A view that shows a MenuBuilder's items.
 */
public interface MenuView {
	void setMenuBuilder(MenuBuilder menuBuilder);
}
