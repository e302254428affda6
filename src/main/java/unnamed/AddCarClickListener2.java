package unnamed;

import android.view.View;

/**
 * Opens the dialog that adds a new car from this form.
 */
class AddCarClickListener2 implements View.OnClickListener {
    final AddEditServiceFragment af;

    AddCarClickListener2(AddEditServiceFragment af) {
        this.af = af;
    }

    @Override
    public void onClick(View view) {
        CarFormFragment.showIn(af);
    }
}
