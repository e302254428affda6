package psv.apps.carsmanager.core.customview.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import unnamed.DragDropListener;
import unnamed.FloatViewCallback;
import unnamed.RemoveListener;

/**
 * A list whose rows can be dragged to another position. A touch listener (DragSortController)
 * starts, moves and ends the drag; the view made by the float view manager is drawn under the
 * finger, and the drop listener is told where the row went.
 */
public class DragSortListView extends ListView {

    private FloatViewCallback floatViewManager;
    private DragDropListener dropListener;
    private RemoveListener removeListener;
    private boolean dragEnabled = true;

    private View floatView;
    private int dragFrom;
    private int dragTo;
    private int floatTop;
    private int touchOffset;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatViewManager(FloatViewCallback manager) {
        floatViewManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDropListener(DragDropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    /**
     * Starts dragging the row at the position, touched at y; false when it can't be dragged.
     */
    public boolean startDrag(int position, int y) {
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible one. A row scrolled off screen gives null.
        View row = getChildAt(position - getFirstVisiblePosition());
        // Only one drag at a time: a float view still present means a drag is already under way.
        if (!dragEnabled || floatViewManager == null || floatView != null || row == null) {
            return false;
        }
        floatView = floatViewManager.createFloatView(position);
        if (floatView == null) {
            return false;
        }
        // The float view is never added as a child and is drawn by hand in dispatchDraw, so it is
        // measured and laid out here to the row's exact size.
        floatView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
        floatView.layout(0, 0, row.getWidth(), row.getHeight());
        dragFrom = position;
        dragTo = position;
        // Keeps the finger at the same spot on the float view as it moves, since floatTop = y -
        // touchOffset. A row at top 120 touched at 150 gives an offset of 30, so a finger at 200
        // draws the row from 170.
        touchOffset = y - row.getTop();
        floatTop = row.getTop();
        invalidate();
        return true;
    }

    /**
     * Moves the dragged row with the finger; the row under the finger becomes the drop position.
     */
    public void dragTo(int x, int y) {
        if (floatView == null) {
            return;
        }
        floatTop = y - touchOffset;
        // Probes the middle of the list's width, so the drop row depends only on y.
        int position = pointToPosition(getWidth() / 2, y);
        if (position != INVALID_POSITION) {
            dragTo = position;
        } else if (y < 0) {
            dragTo = getFirstVisiblePosition();
        } else if (y > getHeight()) {
            dragTo = getLastVisiblePosition();
        }
        floatViewManager.onDragFloatView(floatView, new Point(0, floatTop), new Point(x, y));
        invalidate();
    }

    /**
     * Ends the drag: the row is removed when asked to, otherwise dropped where it was dragged.
     */
    public void stopDrag(boolean remove) {
        if (floatView == null) {
            return;
        }
        floatViewManager.onDestroyFloatView(floatView);
        // Cleared before the listeners run, so startDrag accepts a new drag from inside them.
        floatView = null;
        if (remove) {
            if (removeListener != null) {
                removeListener.remove(dragFrom);
            }
        } else if (dropListener != null && dragTo != dragFrom) {
            dropListener.onDrop(dragFrom, dragTo);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the float view lies on top of the rows.
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(0, floatTop);
            floatView.draw(canvas);
            canvas.restore();
        }
    }
}
