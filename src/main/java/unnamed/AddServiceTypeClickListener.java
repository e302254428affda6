package unnamed;

import android.view.View;

/**
 * Opens the editor that adds a new service type from this form.
 */
class AddServiceTypeClickListener implements View.OnClickListener {
    final AddEditServiceFragment af;

    AddServiceTypeClickListener(AddEditServiceFragment af) {
        this.af = af;
    }

    @Override
    public void onClick(View view) {
        ServiceTypeEditFragment.show(af);
    }
}
