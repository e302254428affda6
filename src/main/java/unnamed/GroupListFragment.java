/*
 * Drawer fragment where the user picks and reorders the report's grouping fields. It works on
 * copies of the Group objects from the "grList" argument. The drop, click and remove listeners
 * edit those copies through the package-private adapter and groups fields. Save refills the
 * argument list in place from the copies and calls refresh on a FilterSaveCallback target
 * fragment, if one is set. Cancel just closes the drawer, leaving the arguments unchanged. The
 * host activity must implement ActivityListener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.customobjects.Group;
import psv.apps.carsmanager.core.customview.sortlistview.DragSortListView;
import psv.apps.carsmanager.core.utils.Utils;

public class GroupListFragment extends SherlockListFragment {
    private DragSortController dragController;
    private DragSortListView listView;

    private ActivityListener listener;
    private FilterSaveCallback callback;

    /**
     * These fields are package-private so the listener classes can reach them. groups backs the
     * adapter, and both stay null until onActivityCreated.
     */
    GroupAdapter adapter;
    ArrayList<Group> groups;

    /**
     * The listeners are built with this at construction and only read adapter and groups when
     * events fire, which happens after onActivityCreated.
     */
    private DragDropListener dropListener = new GroupDropListener(this);

    private RemoveListener removeListener = new GroupRemoveListener(this);

    public static GroupListFragment newInstance(ArrayList<Group> list) {
        GroupListFragment groupFragment = new GroupListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("grList", list);
        groupFragment.setArguments(args);
        return groupFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ActivityListener) activity;
        } catch (Exception ex) {
            // A failed cast is rethrown as a ClassCastException with a readable message. Both menu
            // actions use listener without a null check.
            throw new ClassCastException("Attached activity must implement ActivityListener");
        }
        // callback is optional; without it, Save only closes the drawer.
        Fragment fragment = getTargetFragment();
        if (fragment != null && fragment instanceof FilterSaveCallback)
            callback = (FilterSaveCallback) fragment;
    }

    @Override
    public void onDetach() {
        listener = null;
        callback = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // This is needed for onCreateOptionsMenu to add the Save and Cancel items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayList<Group> list = getArguments().getParcelableArrayList("grList");
        // Each group is copied so toggling and reordering leave the argument objects unchanged
        // until Save.
        groups = new ArrayList<Group>();
        for (Group group : list)
            groups.add(group.copy());
        // The list_reorder_form layout must supply a DragSortListView as the list, or this cast
        // fails.
        listView = (DragSortListView) getListView();
        listView.setDivider(null);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setScrollingCacheEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollContainer(false);
        listView.setFastScrollEnabled(true);
        listView.setSmoothScrollbarEnabled(true);
        listView.setSelector(R.drawable.list_selector);

        // Six sp converted to pixels pads all four sides of the list's parent.
        int pd = Utils.spToPx(6, getActivity());
        ((ViewGroup)listView.getParent()).setPadding(pd, pd, pd, pd);

        adapter = new GroupAdapter(getActivity(), groups);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new GroupItemClickListener(this));

        // These settings configure the drag handle and drag mode.
        dragController = new DragSortController(listView);
        // Drags start on touch down over the dragicon view, and removal is turned off on the
        // controller.
        dragController.setDragHandleId(R.id.dragicon);
        dragController.setRemoveEnabled(false);
        dragController.setSortEnabled(true);
        dragController.setDragInitMode(DragSortController.ON_DOWN);
        dragController.setRemoveMode(DragSortController.CLICK_REMOVE);

        // The controller is installed both as float view manager and as touch listener, so touches
        // on the handle can start a drag.
        listView.setFloatViewManager(dragController);
        listView.setOnTouchListener(dragController);
        listView.setDragEnabled(true);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.list_reorder_form, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getSherlockActivity().getSupportActionBar().setTitle(R.string.grdialog);
        menu.add(Menu.NONE, R.string.save, Menu.NONE, R.string.save).setIcon(R.drawable.ic_action_ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(Menu.NONE, R.string.cancel, Menu.FIRST, R.string.cancel).setIcon(R.drawable.ic_action_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.string.save:
                if (callback != null) {
                    Bundle data = getArguments();
                    // Save writes nothing when callback is null.
                    ArrayList<Group> list = data.getParcelableArrayList("grList");
                    // The argument list object is filled again in place, so a holder of the same
                    // list sees the new order after refresh.
                    list.clear();
                    // Copying again keeps later edits to the working list out of the saved list.
                    for (Group group : groups)
                        list.add(group.copy());
                    callback.refresh();
                }
                // The drawer closes on Save whether or not a callback exists.
                listener.closeDrawer(Gravity.RIGHT);
                handled = true;
                break;
            case R.string.cancel:
                listener.closeDrawer(Gravity.RIGHT);
                handled = true;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
