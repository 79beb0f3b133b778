package app.media;

/**
 * The item an ItemMapper reads.
 */
public interface SourceItem {
}
