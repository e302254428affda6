package unnamed;

import android.content.ContentValues;
import android.net.Uri;

/**
 * What the panes ask of their host activity: open or close a drawer (5 is the right drawer,
 * Gravity.RIGHT) and save a record once that drawer closes.
 */
public interface ActivityListener {

    void showItem(int gravity);

    void hideItem(int gravity);

    void saveRecord(int gravity, boolean insert, Uri uri, ContentValues values);
}
