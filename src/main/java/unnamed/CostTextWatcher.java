/*
 * Recomputes the total cost as unit cost times quantity while the user types in the unit cost box,
 * e.g. 1.5 × 40 = 60.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import psv.apps.carsmanager.core.utils.Utils;

class CostTextWatcher implements TextWatcher {

    final AddFuelFragment owner;

    CostTextWatcher(AddFuelFragment owner) {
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

        // Only edits made while the unit cost box has focus recompute the total; changes made
        // while it is unfocused, such as the code filling it, leave the total alone.
        if(owner.costPerUnitBox.isFocused()) {
            // Text that does not parse as a number, such as a lone ".", in either box clears the
            // total.
            if (Utils.isNumber(s) && Utils.isNumber(owner.quantityBox.getText())) {
                double total = Double.valueOf(s.toString()) * Double.valueOf(owner.quantityBox.getText().toString());
                owner.costBox.setText(Utils.formatDecimalNoGrouping(total));
            } else
                owner.costBox.setText("");
        }
    }
}
