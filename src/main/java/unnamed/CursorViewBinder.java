package unnamed;

import android.support.v4.widget.SimpleCursorAdapter;

/**
 * Binds one cursor column to a row view of a list cursor adapter.
 */
public interface CursorViewBinder extends SimpleCursorAdapter.ViewBinder {
}
