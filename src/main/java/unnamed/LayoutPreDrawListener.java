/*
 * Runs once, just before the next draw after a data change. It moves each visible row from its
 * saved top back to its laid-out place through animateTranslation. A row with no saved top starts
 * one row height away.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private final ViewTreeObserver observer;
    final CheckableListFragment owner;

    LayoutPreDrawListener(final CheckableListFragment fragment, final ViewTreeObserver observer) {
        owner = fragment;
        this.observer = observer;
    }

    @Override
    public boolean onPreDraw() {
        // Removed at once, so it fires only for the draw that follows this scheduled animation.
        observer.removeOnPreDrawListener(this);

        boolean firstAnimation = true;
        int firstVisiblePosition = owner.getListView().getFirstVisiblePosition();

        for (int i = 0; i < owner.getListView().getChildCount(); ++i) {
            final View child = owner.getListView().getChildAt(i);
            long tag = owner.getListView().getAdapter().getItemId(firstVisiblePosition + i);
            Integer startTop = (Integer) owner.topOffsets.get(tag);
            int top = child.getTop();
            int delta = 0;

            if (startTop != null) {
                delta = startTop - top;
            } else {
                // Animate new views along with the others. The catch is that they did not
                // exist in the start state, so we must calculate their starting position
                // from their own height.
                int childHeight = child.getHeight() + owner.getListView().getDividerHeight();
                // Example: a row 80 pixels high, laid out at top 200 at index 2, starts at 280
                // with delta 80 and slides up; a new row at index 0 starts above instead.
                startTop = top + (i > 0 ? childHeight : -childHeight);
                delta = startTop - top;
            }
            if (delta != 0) {
                // Only the first animation started carries the end action.
                EnableListRunnable endAction = firstAnimation ? new EnableListRunnable(this) : null;
                owner.animateTranslation(child, 0, 0, delta, 0, endAction);

                firstAnimation = false;
            }
        }

        // Cleared so that the next plain load does not animate.
        owner.topOffsets.clear();
        // Returning true lets this frame draw.
        return true;
    }
}
