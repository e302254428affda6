/*
 * Shows three checkboxes that switch report fields on or off, seeded from a String-to-Boolean map
 * passed as the "fieldList" argument under the keys "run_exp", "sum" and "quantity". The host
 * activity must implement ActivityListener so either menu action can close the right-hand drawer.
 * A target fragment that implements FilterSaveCallback, if one is set, is told to refresh after
 * Save. Save writes the checkbox states back into the argument map, while Cancel only closes the
 * drawer.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.Serializable;
import java.util.HashMap;

import psv.apps.carsmanager.R;

public class FieldsFragment extends SherlockFragment {
    private ActivityListener listener;
    private CheckBox sumCheckBox;
    private CheckBox quantityCheckBox;
    private CheckBox expDistCheckBox;
    private FilterSaveCallback callback;

    /**
     * The map is stored under "fieldList". onCreateView and Save cast it back to HashMap<String,
     * Boolean>, so the object passed here must be that type and hold all three keys.
     */
    public static FieldsFragment newInstance(Serializable list) {
        FieldsFragment fieldsFragment = new FieldsFragment();
        Bundle args = new Bundle();
        args.putSerializable("fieldList", list);
        fieldsFragment.setArguments(args);
        return fieldsFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown as a ClassCastException with a readable message. Both menu
            // actions use listener without a null check.
            listener = (ActivityListener) activity;
        } catch (Exception ex) {
            throw new ClassCastException("Attached activity must implement ActivityListener");
        }
        // callback stays null when no target fragment implements FilterSaveCallback; Save then
        // skips writing the map and only closes the drawer.
        Fragment fragment = getTargetFragment();
        if (fragment != null && fragment instanceof FilterSaveCallback)
            callback = (FilterSaveCallback) fragment;
    }

    @Override
    public void onDetach() {
        // References are dropped on detach so the fragment does not keep the activity or the
        // target fragment.
        listener = null;
        callback = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Without this, onCreateOptionsMenu is not called and the Save and Cancel items never
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reportfields, null, false);
        expDistCheckBox = (CheckBox) v.findViewById(R.id.repExpDistCheckBox);
        sumCheckBox = (CheckBox) v.findViewById(R.id.repSumCheckBox);
        quantityCheckBox = (CheckBox) v.findViewById(R.id.repQuantityCheckBox);
        // Each get returns a Boolean that is unboxed for setChecked, so a missing key gives null
        // and a NullPointerException.
        HashMap<String, Boolean> list = (HashMap<String, Boolean>) getArguments().getSerializable("fieldList");
        expDistCheckBox.setChecked(list.get("run_exp"));
        sumCheckBox.setChecked(list.get("sum"));
        quantityCheckBox.setChecked(list.get("quantity"));
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getSherlockActivity().getSupportActionBar().setTitle(R.string.fielddialog);
        // The string resource ids double as item ids, which onOptionsItemSelected switches on.
        // Save has order 0 and Cancel has Menu.FIRST (1), so Save sorts first.
        menu.add(Menu.NONE, R.string.save, Menu.NONE, R.string.save).setIcon(R.drawable.ic_action_ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(Menu.NONE, R.string.cancel, Menu.FIRST, R.string.cancel).setIcon(R.drawable.ic_action_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.string.save:
                if (callback != null) {
                    // Writes into the same map held in the arguments, so the caller sees the
                    // changes when refresh runs.
                    HashMap<String, Boolean> list = (HashMap<String, Boolean>) getArguments().getSerializable("fieldList");
                    list.put("run_exp", expDistCheckBox.isChecked());
                    list.put("sum", sumCheckBox.isChecked());
                    list.put("quantity", quantityCheckBox.isChecked());
                    callback.refresh();
                }
                // The drawer closes on Save whether or not a callback was found.
                listener.closeDrawer(Gravity.RIGHT);
                handled = true;
                break;
            case R.string.cancel:
                listener.closeDrawer(Gravity.RIGHT);
                handled = true;
                break;
            default:
                // Any other item is left to the superclass to handle.
                return super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
