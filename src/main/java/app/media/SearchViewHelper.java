/*
 * Casts the item's action view: a null action view gives null, and any view that isn't a
 * SearchField throws ClassCastException.
 */
package app.media;

import android.view.MenuItem;

/**
 * Finds the SearchField of a menu item.
 */
public final class SearchViewHelper {
	public static SearchField asSearchView(MenuItem item) {
		return (SearchField) item.getActionView();
	}
}
