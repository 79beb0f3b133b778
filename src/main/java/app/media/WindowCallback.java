package app.media;

/**
 * The window callback handed to DecorContentParent and ToolbarWidget.
 */
public interface WindowCallback {
}
