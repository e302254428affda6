/*
 * Text listener for the form's distance and notification fields that recomputes the next-service
 * summary after every change; the other two callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

class ServiceTextWatcher implements TextWatcher {
    final AddEditServiceFragment owner;

    ServiceTextWatcher(AddEditServiceFragment owner) {
        this.owner = owner;
    }

    public void afterTextChanged(Editable s) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.updateSummary();
    }
}
