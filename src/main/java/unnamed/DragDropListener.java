package unnamed;

/**
 * Told when a dragged row of a DragSortListView is dropped at a new position.
 */
public interface DragDropListener {

    /**
     * Called with the row's old position and the position where it was dropped.
     */
    void onDrop(int from, int to);
}
