/*
 * Animator listener whose kind a picks the reaction. Kind 0 clears w and j on an
 * ActionBarOverlayLayout when the animation ends or is cancelled. Kind 2, built by the secondary
 * constructor, turns a hardware layer on at start and off at end or cancel. Kind 3 updates
 * clickability at end, and the remaining kinds hide a view at end.
 */
package androidx.appcompat.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import fade.FadeController
import overlay.OverlayController

import java.lang.ref.WeakReference

/** Animator listener whose behaviour on [b] is selected by [a]; kind 2 holds a weak reference to the animated view. */
class d_2(
    @JvmField val b: Any,
    @JvmField val a: Int
) : AnimatorListenerAdapter() {

    /**
     * A weak reference lets the view be collected while the animation runs; once it is collected,
     * the layer calls are skipped.
     */
    constructor(view: View) : this(WeakReference(view), 2)

    override fun onAnimationStart(animation: Animator) {
        when (a) {
            2 -> ((b as WeakReference<*>).get() as View?)?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            else -> super.onAnimationStart(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (a) {
            0 -> {
                val layout = b as ActionBarOverlayLayout
                layout.w = null
                layout.j = false
            }
            1 -> {
                (b as games.my.mrgs.advertising.internal.v).b.setVisibility(View.GONE)
            }
            2 -> ((b as WeakReference<*>).get() as View?)?.setLayerType(View.LAYER_TYPE_NONE, null)
            // Clickability follows the final alpha, so a view that fades to 0f stops taking clicks
            // and any other alpha keeps it clickable.
            3 -> {
                super.onAnimationEnd(animation)
                (b as FadeController).view?.let { it.setClickable(it.getAlpha() != 0f) }
            }
            else -> {
                super.onAnimationEnd(animation)
                (b as OverlayController).binding.container.setVisibility(View.GONE)
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (a) {
            0 -> {
                val layout = b as ActionBarOverlayLayout
                layout.w = null
                layout.j = false
            }
            2 -> ((b as WeakReference<*>).get() as View?)?.setLayerType(View.LAYER_TYPE_NONE, null)
            3 -> {
                super.onAnimationCancel(animation)
                // Removing all listeners also removes this one, so it gets no later callbacks from
                // this animator.
                animation.removeAllListeners()
            }
            else -> super.onAnimationCancel(animation)
        }
    }
}
