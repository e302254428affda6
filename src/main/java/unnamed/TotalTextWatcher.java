/*
 * Derives the quantity as total cost divided by unit cost while the user types in the total box,
 * e.g. 60 / 1.5 = 40.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import psv.apps.carsmanager.core.utils.Utils;

class TotalTextWatcher implements TextWatcher {

    final AddFuelFragment owner;

    TotalTextWatcher(AddFuelFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Requiring focus on the total box keeps the unit cost and quantity watchers' own writes
        // to it from starting this division and looping back.
        if(owner.costBox.isFocused() ) {
            // Text that does not parse as a number, such as a lone ".", in either box clears the
            // quantity.
            if (Utils.isNumber(s) && Utils.isNumber(owner.costPerUnitBox.getText())) {
                double quantity = Double.valueOf(s.toString()) / Double.valueOf(owner.costPerUnitBox.getText().toString());
                owner.quantityBox.setText(Utils.formatDecimalNoGrouping(quantity));
            } else
                owner.quantityBox.setText("");
        }
    }
}
