package unnamed;

import android.content.DialogInterface;

/**
 * Records each tick in the shared array. Nothing reaches the filter until the confirm button is
 * pressed.
 */
class FilterMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	
	final FiltersFragment fragment;
	private final boolean[] checkedItems;
	
	FilterMultiChoiceListener(FiltersFragment fragment, boolean[] checkedItems){
		
		this.fragment = fragment;
		this.checkedItems = checkedItems;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		
		checkedItems[which] = isChecked;
	}
	

}
