/*
 * Base list fragment that loads rows through a CursorLoader built from the subclass's URI,
 * selection and loader id, keeps the list hidden behind the progress state until the first cursor
 * arrives, and drives an ActionMode whose title tracks how many rows are checked. Row moves after
 * a data change are animated in three steps: saveListPositions records the tops of the visible
 * unchecked rows, the next onCursorLoaded registers a LayoutPreDrawListener, and that listener
 * slides each row from its old top to its new one through animateTranslation. Loading starts in
 * onActivityCreated, or, when isLoadDeferred returns true, once the fragment becomes visible.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

/**
 * Contains:
 * - Show/hide progress indicator
 * - Checkable list view with animated row moves
 * - Loading list
 * - ActionMode interaction
 */
public abstract class CheckableListFragment extends SherlockListFragment implements
        LoaderManager.LoaderCallbacks, ActionMode.Callback, DialogResultListener {

    protected ActionMode actionMode;
    protected ListView listView;
    /**
     * Maps a row's adapter id (boxed Long) to its top in pixels before a change. saveListPositions
     * fills it, and LayoutPreDrawListener reads and clears it. A non-empty map is what makes
     * onCursorLoaded schedule the animation.
     */
    HashMap topOffsets = new HashMap();

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // onCreateLoader builds a CursorLoader, so the delivered data is a Cursor.
        onCursorLoaded(loader, (Cursor) data);
    }

    /**
     * Override this method if you want to defer loading of the list cursor.
     */
    protected boolean isLoadDeferred() {
        return false;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        // Keeps the list hidden behind the progress indicator until onCursorLoaded shows it.
        setListShown(false);

        getSherlockActivity().getSupportActionBar().setTitle(getTitleId());

        listView = getListView();
        listView.setBackgroundResource(R.drawable.btn_pressed);
        listView.setDivider(null);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setScrollingCacheEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollContainer(false);
        listView.setFastScrollEnabled(true);
        listView.setSmoothScrollbarEnabled(true);
        listView.setSelector(R.drawable.list_selector);
        int padding = Utils.spToPx(6, getActivity());
        ((ViewGroup) listView.getParent()).setPadding(padding, padding, padding, padding);
        registerForContextMenu(listView);

        // When loading is deferred, setUserVisibleHint starts the loader instead, once the
        // fragment becomes visible.
        if (!isLoadDeferred()) {
            getActivity().getSupportLoaderManager().initLoader(
                    getLoaderId(), null, this);
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        // Queries all columns of getContentUri with the subclass's selection, no selection
        // arguments and the default sort order.
        return new CursorLoader(getActivity(), getContentUri(),
                null, getSelection(), null, null);
    }

    public void onCursorLoaded(Loader loader, Cursor cursor) {
        // Offsets exist only if saveListPositions ran before the data change, so ordinary loads
        // draw without animation.
        if (!topOffsets.isEmpty() && listView != null) {
            scheduleLayoutAnimation();
        }

        // A resumed fragment fades the list in; a fragment that is not yet resumed shows it at
        // once.
        if (isAdded()) {
            if (isResumed()) {
                setListShown(true);
            } else {
                setListShownNoAnimation(true);
            }
        }
    }

    protected void saveListPositions() {
        // Save the tops of the visible rows so they can be animated after the change
        topOffsets.clear();
        int firstPosition = getListView().getFirstVisiblePosition();

        for (int i = 0; i < getListView().getChildCount(); i++) {
            View v = getListView().getChildAt(i);
            // The row's id is read at its real position, first visible plus i.
            long itemId = getListView().getAdapter().getItemId(firstPosition + i);
            // We want skip checked view

            if (!containsId(getCheckedIds(), itemId)) {
                // Checked rows are left out, so if they still appear after the change, the
                // pre-draw pass treats them as new rows.
                topOffsets.put(itemId, v.getTop());
            }
        }
    }

    /**
     * A linear scan of the array; an empty array gives false.
     */
    private static boolean containsId(long[] checkedIds, long itemId) {
        boolean res = false;
        for (long id : checkedIds) {
            if (id == itemId) {
                res = true;
                break;
            }
        }

        return res;
    }

    private void scheduleLayoutAnimation() {
        // This runs after the new cursor is in the adapter, so the listener fires on the first
        // draw that lays the rows out at their new positions.
        final ViewTreeObserver observer = getListView().getViewTreeObserver();
        observer.addOnPreDrawListener(new LayoutPreDrawListener(this, observer));
    }

    /**
     * Slides the view from (fromX, fromY) to (toX, toY) over 150 ms and runs endAction, if it is
     * not null, when that slide ends. From Honeycomb on, it animates the translation properties
     * with one ObjectAnimator for each axis that actually changes; on earlier versions it uses a
     * TranslateAnimation. Example: LayoutPreDrawListener passes 0, 0 for X and delta, 0 for Y, so
     * only the Y animator starts and it carries the end action.
     */
    @SuppressLint("NewApi")
    final void animateTranslation(final View view, final float fromX, final float toX,
                                  final float fromY, final float toY, Runnable endAction) {
        if (Utils.isHoneycombOrLater()) {
            view.animate().setDuration(150);
            if (fromX != toX) {
                ObjectAnimator translationX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, fromX, toX);
                translationX.setDuration(150);
                translationX.start();
                runAfterAnimation(translationX, endAction);
                // The end action runs only once
                endAction = null;
            }
            if (fromY != toY) {
                final ObjectAnimator translationY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY);
                translationY.setDuration(150);
                translationY.start();
                runAfterAnimation(translationY, endAction);
            }
        } else {
            TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
            animation.setDuration(150);
            view.startAnimation(animation);

            if (endAction != null) {
                view.getAnimation().setAnimationListener(new RunnableAnimationListener(this, endAction));
            }
        }
    }

    /**
     * Attaches endAction to the animator's end; a null action attaches nothing.
     */
    @SuppressLint("NewApi")
    private void runAfterAnimation(final Animator animation, final Runnable endAction) {
        if (endAction != null) {
            animation.addListener(new RunnableAnimatorListener(this, endAction));
        }
    }

    /**
     * Feeds the action mode title and, in RecordListFragment, decides whether edit and delete are
     * enabled.
     */
    protected int getCheckedCount() {
        if (Utils.isHoneycombOrLater()) {
            // Older versions count the checked ids themselves.
            return getListView().getCheckedItemCount();
        }
        return getCheckedIds().length;
    }

    /**
     * Returns the adapter ids of the checked positions in ascending position order, or an empty
     * array when nothing is checked.
     */
    protected long[] getCheckedIds() {
        List ids = new ArrayList<Long>();
        // Walks every adapter position, so checked rows scrolled out of view count too.
        for (int i = 0; i < getListView().getCount(); ++i) {
            if (getListView().isItemChecked(i)) {
                ids.add(getListView().getItemIdAtPosition(i));
            }
        }

        int size = ids.size();

        long[] res = new long[ids.size()];
        for (int i = 0; i < size; ++i) {
            res[i] = (Long) ids.get(i);
        }

        return res;
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);

        // With an action mode open, the title is rebuilt as the checkedrecords string, a space and
        // the current count.
        if (isActionModeActive()) {
            actionMode.setTitle(getString(R.string.checkedrecords) + " " +
                    getCheckedCount());
        }
    }

    /**
     * This choice mode is applied when the action mode starts; subclasses override it, as
     * RecordListFragment does to pick single choice.
     */
    public int getChoiceMode() {
        return ListView.CHOICE_MODE_MULTIPLE;
    }

    /**
     * Final, so every action mode gets the choice mode and the counted title; subclasses add menu
     * items through addActionItems instead. Returning true lets the mode start.
     */
    @Override
    public final boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        getListView().setChoiceMode(getChoiceMode());

        actionMode = mode;
        actionMode.setTitle(getString(R.string.checkedrecords) + " " +
                getCheckedCount());
        addActionItems(menu);

        return true;
    }

    /**
     * Hook for subclasses; the base action mode has no items.
     */
    public void addActionItems(final Menu menu) {
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        // Returning false reports that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        // The base class handles no items, so every click is reported as unhandled.
        return false;
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {
        // Nulled first, so isActionModeActive is false for any click handled after this point.
        actionMode = null;
        listView.clearChoices();

        int count = listView.getChildCount();
        for (int i = 0; i < count; ++i) {
            getListView().setItemChecked(i, false);
        }

        // Reset the choice mode later on the list's message queue
        listView.post(new ClearChoiceModeRunnable(this));
    }

    @Override
    public void onDialogResult(final String tag, final Bundle data) {
        // Finishing the mode leads to onDestroyActionMode, which clears the checks.
        actionMode.finish();
    }

    protected boolean isActionModeActive() {
        return actionMode != null;
    }

    protected abstract int getLoaderId();

    protected abstract Uri getContentUri();

    protected abstract int getTitleId();

    /**
     * Override this method to return non-null selection.
     */
    protected String getSelection() {
        return null;
    }

    @Override
    public void onDestroyView() {
        if (isActionModeActive()) {
            // The mode is finished before the view is destroyed, so it is not left on screen
            // without its list.
            actionMode.finish();
            actionMode = null;
        }

        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // initLoader reuses a loader that already exists for this id, so becoming visible again
        // does not start a second load.
        if (isVisibleToUser && isLoadDeferred()) {
            getActivity().getSupportLoaderManager().initLoader(
                    getLoaderId(), null, this);
        }
    }
}
