/*
 * Enables or disables the notification controls when the notify check box changes, but only while
 * Utils.getAl returns true.
 */
package unnamed;

import android.widget.CompoundButton;

import psv.apps.carsmanager.core.utils.Utils;

class NotifyToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AddEditServiceFragment owner;

    NotifyToggleListener(AddEditServiceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each field is enabled only when notifications are on and its own radio is checked.
        // Example: notify on with the date radio set enables only the date field.
        if (Utils.getAl(owner.getActivity())) {
            owner.notifyDistRadio.setEnabled(isChecked);
            owner.notifyDateRadio.setEnabled(isChecked);
            owner.notifyDistanceField.setEnabled(isChecked
                    && owner.notifyDistRadio.isChecked());
            owner.notifyDateField.setEnabled(isChecked
                    && owner.notifyDateRadio.isChecked());
        }
    }
}
