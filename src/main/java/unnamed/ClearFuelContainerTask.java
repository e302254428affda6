package unnamed;

import android.widget.LinearLayout;

/**
 * Runnable that empties the fuel container of all child views.
 */
class ClearFuelContainerTask implements Runnable {
        final MainTabFragment fragment;
        private final LinearLayout container;

        ClearFuelContainerTask(MainTabFragment fragment, LinearLayout container) {
            this.fragment = fragment;
            this.container = container;
        }

        @Override
        public void run() {
            container.removeAllViews();
        }
    }
