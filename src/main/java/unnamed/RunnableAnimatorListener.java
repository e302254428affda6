/*
 * Runs the given action when an Animator ends; animateTranslation attaches it to the first
 * ObjectAnimator it starts on Honeycomb and later.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RunnableAnimatorListener extends AnimatorListenerAdapter {

    private final Runnable endAction;
    final CheckableListFragment owner;

    RunnableAnimatorListener(final CheckableListFragment fragment, final Runnable runnable) {
        owner = fragment;
        endAction = runnable;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        endAction.run();
    }
}
