/*
 * Drag and removal state for one list row, keyed by its position; a scale of 1 means full size.
 */
package app.media;

final class ItemState {
    enum DragState {Normal, Dragged, Deleted, DeletionConfirmed}

    DragState state = DragState.Normal;
    float alpha = 0f;
    float scale = 1f;
    float offset = 0f;
    int position;

    public ItemState(int position) {
        this.position = position;
    }
}
