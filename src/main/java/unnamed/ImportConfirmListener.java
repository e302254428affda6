/*
 * Runs the import after the user confirms the warning dialog. It copies the four checkbox states
 * from the fragment's view into the fragment's options map, then starts ArchiveTask with that map.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import psv.apps.carsmanager.R;

class ImportConfirmListener implements DialogInterface.OnClickListener
{
	final ImportClickListener parentListener;
	private final View view;
	private final String finalBasePath;

	ImportConfirmListener(ImportClickListener importClickListener, final View v, final String basePath)
	{
		parentListener = importClickListener;
		view = v;
		finalBasePath = basePath;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The view is the one captured in onCreateView, so it reads the checkboxes as they stand
		// when "yes" is tapped; each value is stored as a Boolean.
		parentListener.fragment.options.put("properties", ((CheckBox)view.findViewById(R.id.PropertiesCheckBox))
		        .isChecked());
		parentListener.fragment.options.put("fillings", ((CheckBox)view.findViewById(R.id.FuelsCheckBox)).isChecked());
		parentListener.fragment.options.put("services", ((CheckBox)view.findViewById(R.id.ServiceCheckBox))
		        .isChecked());
		parentListener.fragment.options.put("reportSaves",
		        ((CheckBox)view.findViewById(R.id.ReportSaveCheckBox)).isChecked());
		// The same options map instance is passed, so it reaches ArchiveTask only after all four
		// puts are done.
		ArchiveTask.start(parentListener.fragment.getActivity(), parentListener.fragment, 1, 
				finalBasePath, "/CarsManager.backup", parentListener.fragment.options, null);			
	}
}
