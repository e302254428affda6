/*
 * Click handler for the add-type button that opens the service type editor through
 * ServiceTypeEditFragment.show with the owning form.
 */
package unnamed;

import android.view.View;

class AddServiceTypeClickListener implements View.OnClickListener {
    final AddEditServiceFragment owner;

    AddServiceTypeClickListener(AddEditServiceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ServiceTypeEditFragment.show(owner);
    }
}
