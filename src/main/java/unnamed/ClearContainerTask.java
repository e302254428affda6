/*
 * A Runnable that, when run, removes every child view from the LinearLayout passed to its
 * constructor; it also keeps the owning fragment.
 */
package unnamed;

import android.widget.LinearLayout;

class ClearContainerTask implements Runnable {
        final MainTabFragment fragment;
        private final LinearLayout container;

        ClearContainerTask(MainTabFragment fragment, LinearLayout container) {
            this.fragment = fragment;
            this.container = container;
        }

        @Override
        public void run() {
            container.removeAllViews();
        }
    }
