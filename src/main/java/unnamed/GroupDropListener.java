/*
 * Handles a drag-sort drop by moving the Group at index from to index to in the fragment's groups
 * list. It then renumbers every group's order as index plus 2 and refreshes the adapter, so three
 * groups end up with orders 2, 3 and 4.
 */
package unnamed;

import psv.apps.carsmanager.core.customobjects.Group;

class GroupDropListener implements DragDropListener {
    final GroupListFragment fragment;

    GroupDropListener(GroupListFragment f) {
        fragment = f;
    }

    @Override
    public void onDrop(int from, int to) {
        Group item = fragment.adapter.getItem(from);
        fragment.groups.remove(item);
        fragment.groups.add(to, item);
        for (int i = 0; i < fragment.groups.size(); i++) {
            fragment.adapter.getItem(i).setOrder(i + 2);
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
