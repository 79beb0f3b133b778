package app.media;

/**
 * The item an ItemMapper gives.
 */
public interface MappedItem {
}
