package app.media;

/**
 * The tab container a ToolbarWidget shows.
 */
public interface TabContainer {
}
