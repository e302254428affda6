/*
 * Runs the given action when a view Animation ends; animateTranslation uses it before Honeycomb,
 * where a TranslateAnimation moves the row.
 */
package unnamed;

import android.view.animation.Animation;

class RunnableAnimationListener extends AnimationEndAdapter {

    private final Runnable endAction;
    final CheckableListFragment owner;

    RunnableAnimationListener(final CheckableListFragment fragment, final Runnable runnable) {
        owner = fragment;
        endAction = runnable;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        endAction.run();
    }
}
