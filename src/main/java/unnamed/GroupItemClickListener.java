/*
 * Flips the enabled flag of the tapped Group and redraws so the row's checkbox matches. The change
 * stays in GroupListFragment's working copies until Save.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import psv.apps.carsmanager.core.customobjects.Group;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final GroupListFragment fragment;
    GroupItemClickListener(GroupListFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        Group group = fragment.adapter.getItem(pos);
        group.setEnabled(!group.isEnabled());
        fragment.adapter.notifyDataSetChanged();
    }
}
