package unnamed;

import android.graphics.Point;
import android.view.View;

/**
 * Makes the view that follows the finger while a row of a DragSortListView is dragged.
 */
public interface FloatViewCallback {

    /**
     * The view drawn for the row at the position while it is dragged, or null to not drag it.
     */
    View createFloatView(int position);

    /**
     * Called as the finger moves, with the float view's position and the touch point.
     */
    void onDragFloatView(View floatView, Point position, Point touch);

    /**
     * Called when the drag ends, to release the view createFloatView made.
     */
    void onDestroyFloatView(View floatView);
}
