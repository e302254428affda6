package unnamed;

import android.view.MotionEvent;
import android.view.View;

import psv.apps.carsmanager.core.customview.sortlistview.DragSortListView;

/**
 * Drives the drags of a DragSortListView from its touches: a row is dragged by the view with the
 * drag handle id, and its snapshot (from ListFloatViewBuilder) follows the finger.
 */
public class DragSortController extends ListFloatViewBuilder implements View.OnTouchListener {

    /**
     * Drag init modes: the drag starts when the handle is touched, or when the finger moves on it.
     */
    public static final int ON_DOWN = 0;
    public static final int ON_DRAG = 1;

    /**
     * Remove modes: a click on a remove handle, or a drag off the side of the list.
     */
    public static final int CLICK_REMOVE = 0;
    public static final int FLING_REMOVE = 1;

    private final DragSortListView listView;
    private int dragHandleId;
    private boolean removeEnabled;
    private boolean sortEnabled = true;
    private int dragInitMode = ON_DOWN;
    private int removeMode = CLICK_REMOVE;

    private int touchedPosition = DragSortListView.INVALID_POSITION;
    private boolean dragging;

    public DragSortController(DragSortListView listView) {
        super(listView);
        this.listView = listView;
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    public void setRemoveEnabled(boolean enabled) {
        removeEnabled = enabled;
    }

    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    public void setDragInitMode(int mode) {
        dragInitMode = mode;
    }

    public void setRemoveMode(int mode) {
        removeMode = mode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // With sorting or dragging off, the touch is left to the list for clicks and scrolling.
        if (!sortEnabled || !listView.isDragEnabled()) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touched row is recorded in both modes; in ON_DRAG mode the drag waits for
                // the first move.
                touchedPosition = handlePosition(x, y);
                if (touchedPosition != DragSortListView.INVALID_POSITION && dragInitMode == ON_DOWN) {
                    dragging = listView.startDrag(touchedPosition, y);
                }
                // True only when a drag started; otherwise the list goes on handling the gesture.
                return dragging;
            case MotionEvent.ACTION_MOVE:
                // Starts a drag in ON_DRAG mode, and retries one that startDrag refused on the
                // down event.
                if (!dragging && touchedPosition != DragSortListView.INVALID_POSITION) {
                    dragging = listView.startDrag(touchedPosition, y);
                }
                if (dragging) {
                    listView.dragTo(x, y);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared on every up or cancel, so a later move cannot start a drag from an old
                // touch.
                touchedPosition = DragSortListView.INVALID_POSITION;
                if (dragging) {
                    dragging = false;
                    // A drop outside 0..width removes the row only when removal is on in
                    // FLING_REMOVE mode; with width 480, x = −5 or 485 removes it.
                    boolean offList = x < 0 || x > listView.getWidth();
                    listView.stopDrag(removeEnabled && removeMode == FLING_REMOVE && offList);
                    return true;
                }
                return false;
            // Other actions are swallowed while a drag runs.
            default:
                return dragging;
        }
    }

    /**
     * The position of the row whose drag handle is at the point, or INVALID_POSITION.
     */
    private int handlePosition(int x, int y) {
        int position = listView.pointToPosition(x, y);
        if (position == DragSortListView.INVALID_POSITION) {
            return position;
        }
        // getChildAt counts from the first visible row: position 12 with row 10 first visible is
        // child 2.
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View handle = row.findViewById(dragHandleId);
        // A row without a view of the handle id cannot be dragged.
        if (handle == null) {
            return DragSortListView.INVALID_POSITION;
        }
        int[] listLocation = new int[2];
        int[] handleLocation = new int[2];
        listView.getLocationInWindow(listLocation);
        handle.getLocationInWindow(handleLocation);
        // Both locations are in window coordinates; their difference puts the handle in the list's
        // coordinates, the same as the touch point.
        int left = handleLocation[0] - listLocation[0];
        int top = handleLocation[1] - listLocation[1];
        // The right and bottom edges are outside the handle.
        boolean onHandle = x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
        return onHandle ? position : DragSortListView.INVALID_POSITION;
    }
}
