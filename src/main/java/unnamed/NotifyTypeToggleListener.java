package unnamed;

import android.widget.CompoundButton;

/**
 * Attached to the distance radio only. Unchecking it means the date option is active, and the
 * field no longer in use is cleared.
 */
class NotifyTypeToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AddEditServiceFragment af;

    NotifyTypeToggleListener(AddEditServiceFragment af) {
        this.af = af;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        af.notifyDistanceField.setEnabled(isChecked);
        af.notifyDateField.setEnabled(!isChecked);

        if (isChecked) {
            af.notifyDateField.setText("");
        } else {
            af.notifyDistanceField.setText("");
        }
    }
}
