/*
 * Builds an alert showing one service record, read by the "ID" argument in onCreateDialog, with a
 * title line that depends on the record's NOTIFY_TYPE. Dismiss turns the record's notification off
 * through ServiceNotifyDismissListener and snooze only cancels. Every cancel, including back,
 * finishes the host activity, and so does a missing record.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class ServiceNotifyDialog extends DialogFragment {

    public static final String TAG = ServiceNotifyDialog.class.getName();

    public static ServiceNotifyDialog newInstance(long serviceId) {
        ServiceNotifyDialog dialog = new ServiceNotifyDialog();
        Bundle args = new Bundle();
        args.putLong("ID", serviceId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Both buttons end in dialog.cancel, so either choice finishes the activity along with the
        // dialog.
        getActivity().finish();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builder and inflater share this wrapper so the content view gets the N1Dialog style too.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.N1Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        LayoutInflater inflater = LayoutInflater.from(wrapper);
        View contentView = inflater.inflate(R.layout.servicenotifydialog, null, false);

        // The row is queried synchronously on the calling thread with the "FULL_DATA" selection,
        // and closed below in both branches.
        Cursor serviceCursor = getActivity().getContentResolver().query(
                ContentUris.withAppendedId(ServicesTable.contentUri, getArguments().getLong("ID")), null, "FULL_DATA", null, null);
        // With no row the activity is finished, but a dialog with an empty content view is still
        // returned.
        if (serviceCursor.moveToFirst()) {
            // DIST_PARAM is an index into the distance unit array, e.g. 0 picks its first entry;
            // the unit is reused for the title and distance lines.
            String distUnit = getResources().getStringArray(R.array.distanceunitlistview)[serviceCursor.getInt(serviceCursor.getColumnIndex("DIST_PARAM"))];
            TextView serviceNotifyTitle = (TextView) contentView.findViewById(R.id.serviceNotifTitle);
            switch (serviceCursor.getInt(serviceCursor.getColumnIndex("NOTIFY_TYPE"))) {
                // The title shows DISTANCE plus NOTIFY_DISTANCE with the unit, e.g. 12000 plus
                // 5000 gives 17000.
                case 0:
                    // notify at a distance
                    serviceNotifyTitle.setText(getString(R.string.notifytitle) + " " + Utils.formatDecimal(
                            serviceCursor.getDouble(serviceCursor.getColumnIndex("DISTANCE")) +
                                    serviceCursor.getDouble(serviceCursor.getColumnIndex("NOTIFY_DISTANCE"))) + " " + distUnit);
                    break;
                // NOTIFY_DATE is parsed to the start of its day before formatting; any other type
                // leaves the title as inflated.
                case 1:
                    // notify on a date
                    serviceNotifyTitle.setText(getString(R.string.notifytitle) + " " + Utils.formatDate(Utils.parseDayStart(
                            serviceCursor.getString(serviceCursor.getColumnIndex("NOTIFY_DATE")))));
                    break;
            }
            TextView date = (TextView) contentView.findViewById(R.id.servNotDate);
            TextView distance = (TextView) contentView.findViewById(R.id.servNotDist);
            TextView type = (TextView) contentView.findViewById(R.id.servNotType);
            TextView car = (TextView) contentView.findViewById(R.id.servNotCar);
            TextView cost = (TextView) contentView.findViewById(R.id.servNotSum);
            TextView comment = (TextView) contentView.findViewById(R.id.servNotComment);

            date.setText(Utils.formatDate(Utils.parseDayStart(serviceCursor.getString(serviceCursor.getColumnIndex("DATE")))));
            distance.setText(Utils.formatDecimal(serviceCursor.getDouble(serviceCursor.getColumnIndex("DISTANCE"))) + " " + distUnit);
            // Text columns are stored with escaped quotes and are unescaped for display.
            type.setText(Utils.unescapeQuotes(serviceCursor.getString(serviceCursor.getColumnIndex("NAME"))));
            car.setText(Utils.unescapeQuotes(serviceCursor.getString(serviceCursor.getColumnIndex("CAR"))));
            cost.setText(Utils.formatDecimal(serviceCursor.getDouble(serviceCursor.getColumnIndex("COST"))) +
                    " " + Utils.getCurrencyUnitViewName(getActivity()));
            comment.setText(Utils.unescapeQuotes(serviceCursor.getString(serviceCursor.getColumnIndex("COMMENT"))));
        } else {
            getActivity().finish();
        }
        serviceCursor.close();
        builder.setIcon(R.drawable.ic_action_services);
        builder.setTitle(R.string.info);
        // Both buttons finish the activity; only dismiss also clears NOTIFY_ENABLED, so snoozing
        // keeps the notification on.
        builder.setPositiveButton(R.string.dismiss, new ServiceNotifyDismissListener(this));
        builder.setNegativeButton(R.string.snooze, new CancelClickListener(this));
        builder.setView(contentView);
        return builder.create();
    }
}
