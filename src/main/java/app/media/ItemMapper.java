/*
 * Converts one SourceItem into a MappedItem through its single map method.
 */
package app.media;

public interface ItemMapper {
	MappedItem map(SourceItem item);
}
