/*
 * Sets an ObjectAnimator's auto-cancel flag by passing the value straight to the framework call.
 */
package framework.compat;

import android.animation.ObjectAnimator;

import androidx.annotation.NonNull;

public final class ObjectAnimatorHelper {

    public static void setAutoCancel(@NonNull ObjectAnimator animator, boolean autoCancel) {
        animator.setAutoCancel(autoCancel);
    }

}
