/*
 * Switches between distance and date notification: checking the distance radio enables its field
 * and disables and clears the date field, and the reverse when it is unchecked.
 */
package unnamed;

import android.widget.CompoundButton;

class NotifyTypeToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AddEditServiceFragment owner;

    NotifyTypeToggleListener(AddEditServiceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.notifyDistanceField.setEnabled(isChecked);
        owner.notifyDateField.setEnabled(!isChecked);

        if (isChecked) {
            owner.notifyDateField.setText("");
        } else {
            owner.notifyDistanceField.setText("");
        }
    }
}
