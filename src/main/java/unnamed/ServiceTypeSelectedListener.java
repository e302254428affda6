/*
 * Reacts to service type selections. On the first callback it moves to the edited or default type;
 * later it honours a type id stored by onItemSelected. Unlike the car listener, it changes nothing
 * else on the form.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.internal.widget.IcsAdapterView;

class ServiceTypeSelectedListener implements IcsAdapterView.OnItemSelectedListener {
    final AddEditServiceFragment owner;

    ServiceTypeSelectedListener(AddEditServiceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(IcsAdapterView parent, View view,
            int position, long id) {
        Bundle args = owner.getArguments();
        // On the first load select the edited service's type or the default one
        if (!args.getBoolean("serviceTypesLoaded")) {
            args.putBoolean("serviceTypesLoaded", true);
            int selPos;
            if (owner.serviceId != -1) {
                selPos = owner.typeAdapter
                        .getPositionForId(owner.serviceTypeId);
            } else {
                selPos = owner.typeAdapter.getDefaultPosition();
            }
            // No early return is needed here because nothing follows in this method; if the wanted
            // type is missing or already selected, the selection stays as it is.
            if (selPos != -1 && selPos != position) {
                parent.setSelection(selPos);
            }
        } else {
            // The key is removed before reselecting, so the next callback does not select the same
            // type again.
            if (args.containsKey(ServiceTypesTable.class.getName())) {
                int newTypePos = owner.typeAdapter
                        .getPositionForId(args.getLong(ServiceTypesTable.class
                                .getName()));
                owner.getArguments().remove(ServiceTypesTable.class.getName());
                parent.setSelection(newTypePos);
            }
        }
    }

    @Override
    public void onNothingSelected(IcsAdapterView parent) {

    }
}
