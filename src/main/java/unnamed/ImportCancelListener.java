/*
 * Handles the "no" button of the import warning by closing the dialog, so no import runs.
 */
package unnamed;

import android.content.DialogInterface;

class ImportCancelListener implements DialogInterface.OnClickListener
{
	final ImportClickListener parentListener;
	
	ImportCancelListener(ImportClickListener importClickListener)
	{
		parentListener = importClickListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	    // The dialog is not cancelable, so this button or "yes" is the only way to close it.
	    dialog.cancel();
	}
}
