/*
 * Shows a warning dialog before an import runs. Tapping "yes" hands control to
 * ImportConfirmListener, which reads the screen's checkboxes and starts the task. Tapping "no"
 * hands it to ImportCancelListener, which only closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import psv.apps.carsmanager.R;

class ImportClickListener implements View.OnClickListener
{
	final ExportImportFragment fragment;
	private final View view;
	private final String finalBasePath;

	ImportClickListener(ExportImportFragment exportImportFragment, View v, final String basePath)
	{
		fragment = exportImportFragment;
		view = v;
	    finalBasePath = basePath;
	}

	@Override
	public void onClick(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		// setCancelable(false) stops back-press or outside taps from dismissing the dialog, so one
		// of the two buttons must be chosen.
		builder.setMessage(R.string.importmessage).setCancelable(false)      
		.setPositiveButton(R.string.yes, new ImportConfirmListener(this, view, finalBasePath))
		.setNegativeButton(R.string.no, new ImportCancelListener(this));
		builder.setTitle(R.string.warning);
		builder.setIcon(android.R.drawable.ic_dialog_alert);      
		AlertDialog alert = builder.create();
	    alert.show();
	}
}
