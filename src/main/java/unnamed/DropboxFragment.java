/*
 * Shows a one-row list with the Dropbox link state and lets the user link or unlink by tapping it.
 * onActivityCreated builds the session from stored keys, and onResume completes a pending
 * authentication and saves the tokens. setLinked keeps the flag, the row and the options menu in
 * step. While linked, the menu offers export and import items that start ArchiveTask with this
 * fragment as callback, and the outcome comes back to onTaskFinished as a toast.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class DropboxFragment extends SherlockListFragment implements TaskCallback {

    private DropboxApi api;

    private boolean linked;
    private DropboxStatusAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The session comes from saved keys, so a previous link survives restarts. onResume and
        // the click handler read the session back through api, which therefore must be set here
        // first.
        AuthSession session = AuthPrefs.createSession(getActivity());
        api = new DropboxApi(session);

        ListView lv = getListView();
		lv.setBackgroundResource(R.drawable.btn_pressed);
        lv.setDivider(getResources().getDrawable(R.drawable.list_divider));
        lv.setDividerHeight(2);
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setScrollingCacheEnabled(false);
        lv.setScrollContainer(false);
        lv.setFastScrollEnabled(true);
        lv.setSmoothScrollbarEnabled(true);
        lv.setVerticalScrollBarEnabled(false);
        lv.setSelector(R.drawable.list_selector);
		int p = Utils.spToPx(6, getActivity());
        ((ViewGroup)lv.getParent()).setPadding(p, p, p, p);
		setListShown(true);

        adapter = new DropboxStatusAdapter(getActivity());

        // Must follow the adapter's creation, since setLinked updates the adapter.
        setLinked(session.isLinked());
		lv.setAdapter(adapter);
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		switch (position) {
			case 0: {
				// The link flow is finished in onResume, which checks whether authentication
				// succeeded.
				if (linked) unlink(); else ((AuthSession) api.getSession()).startAuthentication(getActivity());
				break;
			}
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        AuthSession session = (AuthSession) api.getSession();
        // Runs on every resume but acts only when an authentication has just succeeded. The keys
        // are saved so that the next createSession starts linked.
        if (session.authenticationSuccessful()) {
            try {
                session.finishAuthentication();
 				DropboxTokens tokens = session.getAccessTokens();
                AuthPrefs.saveKeys(tokens.key, tokens.secret, getActivity());
                setLinked(true);
            } catch (IllegalStateException e) {
                Toast.makeText(getActivity(), "Couldn't authenticate with Dropbox:" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    
    @SuppressLint("NewApi")
    private void setLinked(boolean linked) {
        this.linked = linked;
        adapter.setConnected(linked);
        adapter.notifyDataSetChanged();
		// Rebuilds the options menu so the export and import items appear only while linked.
		getSherlockActivity().invalidateOptionsMenu();
    }

    private void unlink() {
        AuthSession session = (AuthSession) api.getSession();
        session.unlink();
        AuthPrefs.clearKeys(getActivity());
        setLinked(false);
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getSherlockActivity().getSupportActionBar().setTitle(R.string.dropbox);

        if (linked) {
            menu.add(0, R.string.exportfile, 0, R.string.exportfile).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            menu.add(0, R.string.importfile, 0, R.string.importfile).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override	
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

        switch (item.getItemId()) {
            case R.string.exportfile:
				// Both items use the same backup folder and file name and differ only in the 3 or
				// 4 passed to ArchiveTask.
				ArchiveTask.start(getActivity(), this, 3, Environment.getExternalStorageDirectory().toString() + "/CarsManager/backup", "/CarsManager.backup", null, null);
                return true;
			case R.string.importfile:
				ArchiveTask.start(getActivity(), this, 4, Environment.getExternalStorageDirectory().toString() + "/CarsManager/backup", "/CarsManager.backup", null, null);
                return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTaskFinished(Boolean result, String message) {
		// A null result counts as failure, and the optional message is added on its own line.
		if (result == null || !result) {
			Toast.makeText(getActivity(), getString(R.string.error) + (message != null ? "\n" + message : ""), Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCancelled() {
	}
}
