/*
 * Removes the Group at position which through the fragment's adapter; ArrayAdapter.remove takes it
 * out of the backing groups list and notifies the list.
 */
package unnamed;

import psv.apps.carsmanager.core.customobjects.Group;

class GroupRemoveListener implements RemoveListener {
    final GroupListFragment fragment;
    GroupRemoveListener(GroupListFragment f) {
        fragment = f;
    }

    @Override
    public void remove(int which) {
        fragment.adapter.remove(fragment.adapter.getItem(which));
    }
}
