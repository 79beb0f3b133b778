package app.media;

/**
 * An item of a MenuListView's adapter.
 */
public interface MenuItem2 {
}
