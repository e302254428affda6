/*
 * Shows the widget's action menu fragment as the whole content of this activity.
 */
package psv.apps.carsmanager.forms.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import unnamed.ActionMenuFragment;

/**
 * The widget's tap menu.
 */
public class ActionMenuActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself, and adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ActionMenuFragment.newInstance())
                    .commit();
        }
    }
}
