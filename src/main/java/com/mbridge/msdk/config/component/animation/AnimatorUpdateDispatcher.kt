/*
 * Sends ValueAnimator update ticks to one of several targets, chosen by the kind fixed at
 * construction. Each branch casts the stored target to the type that kind expects, so a wrong
 * pairing fails with ClassCastException on the first frame. Any kind other than 0 to 6 is treated
 * as the media3 DefaultTimeBar.
 */
package com.mbridge.msdk.config.component.animation

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.x_2

import io.bidmachine.util.p_2

class AnimatorUpdateDispatcher(private val target: Any?, private val kind: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        when (kind) {
            0 -> b_2.b(target as GradientDrawable, valueAnimator)
            1 -> b_2.e(target as TextView, valueAnimator)
            2 -> b_2.c(target as View, valueAnimator)
            3 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.rewardedcountdowntimer.g.a(target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.rewardedcountdowntimer.g, valueAnimator)
            4 -> x_2.a(target as x_2, valueAnimator)
            // Kind 5 and the default branch do the same work on two different DefaultTimeBar
            // classes: they store the animated Float on the bar and invalidate it.
            5 -> {
                val bar = target as DefaultTimeBar
                bar.F = valueAnimator.animatedValue as Float
                bar.invalidate(bar.a)
            }
            // The animated value must be a Float; it is converted before it becomes the drawable's
            // alpha.
            6 -> (target as Drawable).setAlpha(p_2.k0((valueAnimator.animatedValue as Float)))
            else -> {
                val bar = target as io.bidmachine.media3.ui.DefaultTimeBar
                bar.F = valueAnimator.animatedValue as Float
                bar.invalidate(bar.a)
            }
        }
    }
}
