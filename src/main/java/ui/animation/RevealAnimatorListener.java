/*
 * Bridges animator start and end callbacks to the owning CircularRevealView's onRevealStart and
 * onRevealEnd; cancel and repeat events keep the adapter's empty defaults.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RevealAnimatorListener extends AnimatorListenerAdapter {
    
    public final CircularRevealView owner;

    public RevealAnimatorListener(CircularRevealView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        owner.onRevealStart();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.onRevealEnd();
    }
    
}
