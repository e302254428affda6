/*
 * ArrayAdapter that shows each Group as a grouprow with a label and a checkbox, reusing row views
 * through a GroupViewHolder kept in the view's tag. Labels come from string resources for the
 * titles CAR_ID, TYPE_ID and MONTH, and the checkbox mirrors isEnabled.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.customobjects.Group;

public class GroupAdapter extends ArrayAdapter<Group> {

    private LayoutInflater inflater;

    public GroupAdapter(Context c, List<Group> groups) {
        super(c, R.layout.grouprow, groups);
        // The inflater's context is also used to resolve the label strings in getView.
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; otherwise the holder from the
        // tag skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grouprow, null);
            viewHolder = new GroupViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.GroupNameField);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.IsCkeckedGroup);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        Group group = getItem(position);
        // Any other title leaves the text untouched, so a recycled row would keep its previous
        // label.
        if (group.getTitle().equals("CAR_ID"))
            viewHolder.nameView.setText(inflater.getContext().getString(R.string.cars));
        else if (group.getTitle().equals("TYPE_ID"))
            viewHolder.nameView.setText(inflater.getContext().getString(R.string.fuelservtypes));
        else if (group.getTitle().equals("MONTH"))
            viewHolder.nameView.setText(inflater.getContext().getString(R.string.monthes));
        // The checkbox is set on every bind because recycled rows carry the state of their last
        // group.
        viewHolder.checkBox.setChecked(group.isEnabled());
        return convertView;
    }
}
