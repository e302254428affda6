/*
 * Record list built on CheckableListFragment, using a SimpleCursorAdapter fed by the loaded cursor
 * whose rows are bound through the subclass's setViewValue. Outside the action mode, a row click
 * sends an update to the default URI for that record; inside it, single choice picks one record
 * for the edit and delete items. Add and edit open the subclass's detail fragment in the right
 * container. Delete asks for confirmation; on a DeleteConfirmDialog result it saves the row
 * positions and posts a DeleteRecordTask 300 ms later, so the row moves can be animated.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import psv.apps.carsmanager.R;

/*
 * Contains:
 *  - List view with records (ListView adapter, cursor loader)
 *  - Add, edit, delete record
 *  - Confirm delete dialog handler
 */
public abstract class RecordListFragment extends CheckableListFragment {

    /**
     * Created in onCreateView with no cursor; onCursorLoaded and onLoaderReset swap its cursor.
     */
    protected SimpleCursorAdapter adapter;
    /**
     * Lets the adapter bind the row's columns through this fragment's setViewValue.
     */
    private SimpleCursorAdapter.ViewBinder viewBinder = new RecordListDelegate(this);

    /**
     * Override this method to restrict adding records.
     * Default behavior: enabled
     *
     * @return bool indicating whether add option is enabled
     */
    protected boolean isAddEnabled() {
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Built before the view exists so that onActivityCreated can attach it. Flags 0 set
        // neither auto-requery nor a content observer, which leaves updates to the loader.
        adapter = new SimpleCursorAdapter(getActivity(), getItemLayout(), null,
                getFromColumns(), getToViewIds(), 0);
        adapter.setViewBinder(viewBinder);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Set after super, which assigns listView and may already have started the loader.
        listView.setAdapter(adapter);
    }

    @Override
    public int getChoiceMode() {
        // Single choice leaves one checked record, whose position getCheckedItemPosition gives to
        // edit and delete.
        return ListView.CHOICE_MODE_SINGLE;
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        if (isActionModeActive()) {
            super.onListItemClick(l, v, position, id);
            // Edit and delete act on the checked record, so they are enabled only while one is
            // checked
            boolean checked = getCheckedCount() > 0;
            actionMode.getMenu().findItem(getEditMenuId()).setEnabled(checked);
            actionMode.getMenu().findItem(getDeleteMenuId()).setEnabled(checked);
        } else {
            // Clicking a non-default record sends an update to its default URI
            Cursor cursor = adapter.getCursor();
            // The click position is used as the cursor row, and the cursor must have an ISDEFAULT
            // column.
            cursor.moveToPosition(position);
            int isDefault = cursor.getInt(cursor.getColumnIndex("ISDEFAULT"));
            if (isDefault != 1) {
                ContentResolver resolver = getActivity().getContentResolver();
                Uri selected = ContentUris.withAppendedId(getDefaultUri(), id);
                // The update carries no values and no selection, so what it changes is up to the
                // provider behind getDefaultUri. A record already marked 1 is left alone.
                resolver.update(selected, null, null, null);
            }
        }
    }

    protected abstract Uri getDefaultUri();

    @Override
    public void onCursorLoaded(Loader loader, Cursor cursor) {
        // Swapped before super so that the pre-draw animation scheduled there lays out the new
        // rows.
        adapter.swapCursor(cursor);
        super.onCursorLoaded(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor before the loader closes it.
        adapter.swapCursor(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getSherlockActivity().getSupportActionBar().setTitle(getTitleId());
        if (isAddEnabled()) {
            // getAddMenuId serves both as the item id and as the title's string resource, so its
            // value must be valid as both.
            menu.add(Menu.NONE, getAddMenuId(), Menu.NONE, getAddMenuId())
                    .setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_IF_ROOM |
                                    MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == getAddMenuId()) {
            // Add passes no arguments, so openDetail gives the detail an empty Bundle with no ID.
            openDetail(null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void addActionItems(final Menu menu) {
        // Edit and delete start disabled and stay so until onListItemClick sees a checked row.
        menu.add(Menu.NONE, getEditMenuId(), Menu.NONE, R.string.edit)
                .setIcon(R.drawable.ic_action_edit)
                .setEnabled(false)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM |
                                MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(Menu.NONE, getDeleteMenuId(), Menu.NONE, R.string.delete)
                .setIcon(R.drawable.ic_action_basket)
                .setEnabled(false)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM |
                                MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        if (item.getItemId() == getEditMenuId()) {
            Bundle args = new Bundle();
            // With single choice, the checked position names the record, and its id goes to the
            // detail under ID.
            args.putLong("ID", listView
                    .getItemIdAtPosition(listView.getCheckedItemPosition()));

            openDetail(args);
        } else if (item.getItemId() == getDeleteMenuId()) {
            // The dialog receives this fragment and the checked count.
            DialogFragment fragment = DeleteConfirmDialogFragment.newInstance(this,
                    getCheckedCount());
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fragment.show(fm, "deleteConfirm");
        }

        // Every item counts as handled, including unknown ones.
        return true;
    }

    @Override
    public void onDialogResult(final String tag, final Bundle data) {
        if (tag.equals("DeleteConfirmDialog")) {
            // Tops are saved before the record is removed, so that the reload can animate the
            // remaining rows into the gap.
            saveListPositions();

            // Read before super.onDialogResult finishes the action mode, because finishing it
            // clears the checked position.
            long recordId = listView
                    .getItemIdAtPosition(listView.getCheckedItemPosition());

            // The delete runs 300 ms later on the list's queue, and the reload that follows
            // triggers the row animation.
            listView.postDelayed(new DeleteRecordTask(this, recordId), 300); // Anim
        }

        // Any tag, whether or not it is the delete confirmation, ends the action mode.
        super.onDialogResult(tag, data);
    }

    protected void openDetail(final Bundle args) {
        Fragment fragment = createDetailFragment();
        // A subclass that returns null has no detail screen, so nothing opens.
        if (fragment == null) {
            return;
        }

        fragment.setArguments(args == null ? new Bundle() : args);
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Replaces whatever is in the right container and records the change on the back stack
        // under the detail tag, so Back returns to the list.
        ft.replace(R.id.right_container, fragment, getDetailTag());
        ft.addToBackStack(getDetailTag());
        ft.commit();
    }

    protected abstract int getAddMenuId();

    protected abstract int getEditMenuId();

    protected abstract int getDeleteMenuId();

    protected abstract boolean setViewValue(View view, Cursor cursor, int columnIndex);

    protected abstract int getItemLayout();

    protected abstract String[] getFromColumns();

    protected abstract int[] getToViewIds();

    protected abstract Fragment createDetailFragment();

    protected abstract String getDetailTag();
}
