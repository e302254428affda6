/*
 * Posted from onDestroyActionMode; sets the fragment's list back to no choice mode, unless the
 * list was never assigned.
 */
package unnamed;

import android.widget.ListView;

class ClearChoiceModeRunnable implements Runnable {

    final CheckableListFragment owner;

    ClearChoiceModeRunnable(final CheckableListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        if (owner.listView != null) {
            owner.listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
    }
}
