/*
 * performItem runs an item through a presenter with flags; Callback lets another object take an
 * item's invocation.
 */
package app.media;

/**
 * Holds a menu's items and performs them.
 */
public interface MenuBuilder {
	boolean performItem(MenuItem2 item, MenuPresenter presenter, int flags);

	interface Callback {
		boolean invokeItem(MenuItem2 item);
	}
}
