/*
 * Applies a confirmed multi-choice dialog. It replaces the named filter list with the ids of the
 * checked rows and rebuilds the button's label.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Button;

import psv.apps.carsmanager.forms.reports.filters.Filter;

class MultiChoiceConfirmListener implements DialogInterface.OnClickListener {

	final FiltersFragment fragment;
	private final boolean[] checkedItems;
	private final UriCursorAdapter adapter;
	private final String selectionKey;
	private final Filter filter;
	private final Button button;
	
	MultiChoiceConfirmListener(FiltersFragment fragment, Filter filter, String selectionKey , boolean[] checkedItems, 
			UriCursorAdapter adapter, Button button){
		
		
		this.fragment = fragment;
		this.filter = filter;
		this.selectionKey = selectionKey;
		this.checkedItems = checkedItems;
		this.adapter = adapter;
		this.button = button;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// Because the list is cleared first, a save with no rows checked leaves an empty list,
		// shown as "all", and any -1 marker is dropped.
		filter.getList(selectionKey).clear();
		
		for (int i = 0; i < checkedItems.length; i++){

			// Index i must still match adapter row i when save is pressed, since that row's id is
			// what gets stored.
			if (checkedItems[i]){
				filter.getList(selectionKey).add( adapter.getItemId(i));
			}

		}
		
		fragment.updateSelectionText(button, filter, selectionKey, adapter);
		
	}
	
}
