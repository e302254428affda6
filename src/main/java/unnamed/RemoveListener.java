package unnamed;

/**
 * Told when a row of a DragSortListView is dragged off the list to remove it.
 */
public interface RemoveListener {

    /**
     * which is the position of the row dragged off the list.
     */
    void remove(int which);
}
