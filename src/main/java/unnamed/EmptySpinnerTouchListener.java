/*
 * Stops an empty spinner from reacting: on a touch-down while it holds no items, it shows an
 * "empty list" toast and consumes the event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.internal.widget.IcsSpinner;

import psv.apps.carsmanager.R;

public class EmptySpinnerTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        boolean result = false;
        // The view is cast to IcsSpinner, so this listener must only be set on that widget.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN &&
           ((IcsSpinner)v).getCount() == 0) {
                Toast.makeText(v.getContext(), R.string.emptylist, Toast.LENGTH_SHORT).show();
                result = true;
        }
        return result;
    }
}
