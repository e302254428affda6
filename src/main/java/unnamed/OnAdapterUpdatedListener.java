/*
 * UriCursorAdapter calls this after it swaps in each newly loaded cursor.
 */
package unnamed;

public interface OnAdapterUpdatedListener {

    void onAdapterUpdated(UriCursorAdapter adapter);
}
