package unnamed;

/**
 * Implemented by the report, which reloads when a settings pane saves its changes.
 */
public interface FilterSaveCallback {

    /**
     * Takes nothing, so the report reloads in full, whatever the pane changed.
     */
    void refresh();
}
