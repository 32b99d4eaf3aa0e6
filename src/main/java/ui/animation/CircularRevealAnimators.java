/*
 * Builds the animator for a circular reveal on a CircularRevealView. An ObjectAnimator always
 * drives the view's RevealInfo property toward the target circle. On Lollipop and later, that
 * animator is combined in an AnimatorSet with the framework's clipping reveal so both run
 * together.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.annotation.NonNull;

public final class CircularRevealAnimators {

    @NonNull
    public static Animator createRevealAnimator(@NonNull CircularRevealView view, float centerX, float centerY, float radius) {
        Animator revealAnimatorOnPreL = ObjectAnimator.ofObject(view,
                CircularRevealView.RevealInfoProperty.REVEAL_INFO,
                CircularRevealView.RevealCircleProperty.REVEAL_CIRCLE,
                new CircularRevealView.RevealInfo(centerX, centerY, radius));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The framework animator needs a start radius, taken from the view's current
            // RevealInfo, so that RevealInfo must be set before this call or an
            // IllegalStateException is thrown.
            CircularRevealView.RevealInfo revealInfo = view.getRevealInfo();
            if (revealInfo == null) {
                throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
            }
            // The center coordinates are truncated to int; for example, a centerX of 10.7 becomes
            // 10.
            Animator revealAnimatorOnL = ViewAnimationUtils.createCircularReveal(((View) view),
                    (int) centerX,
                    (int) centerY,
                    revealInfo.radius,
                    radius);

            AnimatorSet composition = new AnimatorSet();
            composition.playTogether(revealAnimatorOnPreL, revealAnimatorOnL);
            return composition;
        } else {
            return revealAnimatorOnPreL;
        }

    }

}
