package unnamed;

import android.content.DialogInterface;

/**
 * Records each tick in the shared array. Nothing reaches the filter until the confirm button is
 * pressed.
 */
class MultiChoiceListener3 implements DialogInterface.OnMultiChoiceClickListener {
	
	final FiltersFragment fragment;
	private final boolean[] checkedItems;
	
	MultiChoiceListener3(FiltersFragment fragment, boolean[] checkedItems){
		
		this.fragment = fragment;
		this.checkedItems = checkedItems;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		
		checkedItems[which] = isChecked;
	}
	

}
