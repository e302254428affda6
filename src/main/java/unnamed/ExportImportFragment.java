/*
 * Shows the export/import screen and wires the export and import buttons to listeners that start
 * ArchiveTask, with this fragment as the callback. Both listeners get the same backup folder,
 * built once per inflated view. The import listeners write their checkbox choices into the shared
 * options map before the task starts. When the task ends, onTaskFinished reports the result as a
 * toast.
 */
package unnamed;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.util.HashMap;

import psv.apps.carsmanager.R;

public class ExportImportFragment extends SherlockFragment implements TaskCallback
{
	/**
	 * Raw map shared with ImportConfirmListener, which overwrites the same four keys on each
	 * confirmed import, so it holds only the latest choices.
	 */
	HashMap options = new HashMap();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and the action bar title is not set.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.exportimport, null, false);
		// The folder has no trailing slash, so listeners append "/CarsManager.backup" to it, as
		// the path label does below.
		String basePath = Environment.getExternalStorageDirectory().toString() + "/CarsManager/backup";
		((TextView)view.findViewById(R.id.FilePathField)).setText(basePath+"/CarsManager.backup");
		((Button)view.findViewById(R.id.ExportButton)).setOnClickListener(new ExportClickListener(this, basePath));
		((Button)view.findViewById(R.id.ImportButton)).setOnClickListener(new ImportClickListener(this, view,
		                basePath));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onTaskFinished(Boolean code, String message)
	{
		// A null code counts as failure, so only an explicit TRUE shows the success toast.
		if ((code != null) && (code.booleanValue())) Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_LONG).show();
		else Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCancelled()
	{
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		getSherlockActivity().getSupportActionBar().setTitle(R.string.export_import);
		super.onCreateOptionsMenu(menu, inflater);
	}
}
