/*
 * Starts a backup when the export button is tapped, sending the fragment and its backup folder to
 * ArchiveTask with no options.
 */
package unnamed;

import android.view.View;

class ExportClickListener implements View.OnClickListener
{
	final ExportImportFragment fragment;
	private final String finalBasePath;

	ExportClickListener(ExportImportFragment exportImportFragment, final String basePath)
	{
		fragment = exportImportFragment;
	    finalBasePath = basePath;
	}

	@Override
	public void onClick(View v)
	{
		// Passes 0 where the import path passes 1, and null where import passes the options map.
		ArchiveTask.start(fragment.getActivity(), fragment, 0, finalBasePath, 
		        "/CarsManager.backup", null, null);			
	}
}
