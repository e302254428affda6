/*
 * A settings list with a single checkable row, id 0, whose summary and check mark show whether
 * Dropbox is connected.
 */
package unnamed;

import android.content.Context;

import psv.apps.carsmanager.R;

class DropboxStatusAdapter extends SettingsAdapter
{
	private boolean connected;
	
	public DropboxStatusAdapter(Context context) {
		super(context);

		add(new CheckableItem(context, 0, R.drawable.ic_action_dropbox, R.string.dropbox_status, -1, false));
	}

    /**
     * Only stores the flag; the row changes once the caller calls notifyDataSetChanged.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

	@Override
	protected void configureItem(int viewType, ListItem item, RowHolder holder) {
		
		switch (item.getId()) {
			case 0: {
				item.setSummary(connected ? getContext().getString(R.string.connected) : getContext().getString(R.string.disconnected));
				((CheckableItem)item).setChecked(connected);
				break;
			}
		}      
	}
}
