package unnamed;

import android.widget.CompoundButton;

import psv.apps.carsmanager.core.utils.Utils;

/**
 * Enables the radios only while the notification checkbox is on. Each field is enabled only if its
 * own radio is checked.
 */
class NotifyToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AddEditServiceFragment af;

    NotifyToggleListener(AddEditServiceFragment af) {
        this.af = af;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (Utils.getAl(af.getActivity())) {
            af.notifyDistRadio.setEnabled(isChecked);
            af.notifyDateRadio.setEnabled(isChecked);
            af.notifyDistanceField.setEnabled(isChecked
                    && af.notifyDistRadio.isChecked());
            af.notifyDateField.setEnabled(isChecked
                    && af.notifyDateRadio.isChecked());
        }
    }
}
