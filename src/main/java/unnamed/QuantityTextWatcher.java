/*
 * Recomputes the total cost as quantity times unit cost while the user types in the quantity box,
 * e.g. 40 × 1.5 = 60.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import psv.apps.carsmanager.core.utils.Utils;

class QuantityTextWatcher implements TextWatcher {

    final AddFuelFragment owner;

    QuantityTextWatcher(AddFuelFragment owner) {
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

        // The focus check keeps this watcher from reacting when TotalTextWatcher rewrites the
        // quantity, which would otherwise feed back into the total.
        if(owner.quantityBox.isFocused()) {
            // Text that does not parse as a number, such as a lone ".", in either box clears the
            // total.
            if (Utils.isNumber(s) && Utils.isNumber(owner.costPerUnitBox.getText())) {
                double total = Double.valueOf(s.toString()) * Double.valueOf(owner.costPerUnitBox.getText().toString());
                owner.costBox.setText(Utils.formatDecimalNoGrouping(total));
            } else
                owner.costBox.setText("");
        }
    }
}
