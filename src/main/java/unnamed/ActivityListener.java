package unnamed;

import android.content.ContentValues;
import android.net.Uri;

/**
 * What the panes ask of their host activity: open or close the drawer at a gravity and save a
 * record once that drawer closes.
 */
public interface ActivityListener {

    void openDrawer(int gravity);

    void closeDrawer(int gravity);

    /**
     * Called with the gravity of the drawer whose closing should save the values at the uri.
     */
    void saveRecord(int gravity, boolean insert, Uri uri, ContentValues values);
}
