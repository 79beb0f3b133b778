package app.media;

/**
 * The menu a ToolbarWidget gives.
 */
public interface MenuWrapper {
}
