/*
 * Callback declares no methods, so it only marks a type.
 */
package app.media;

/**
 * Presents a menu; its Callback is handed to DecorContentParent and ToolbarWidget.
 */
public interface MenuPresenter {
	interface Callback {
	}
}
