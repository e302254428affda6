package unnamed;

/**
 * Told when a load gives no rows.
 */
public interface EmptyCursorListener {

    /**
     * Takes no arguments; the listener decides what an empty load shows.
     */
    void onEmpty();
}
