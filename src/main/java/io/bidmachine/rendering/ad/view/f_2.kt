/*
 * Runs one teardown step chosen by kind. Kind 0 passes a placeholder to p_2.d0, kind 1 empties an
 * ad view and its inner container, and kinds 2 and 3 call g() on a rendering-internal object. Any
 * other kind dismantles a host: it calls its e.e(), calls i() on its child if present, clears d,
 * removes every container view and passes the container to p_2.d0.
 */
package io.bidmachine.rendering.ad.view

import android.view.ViewGroup
import io.bidmachine.rendering.internal.v
import io.bidmachine.util.p_2
import app.ui.widget.PlaceholderView

class f_2(target: Any?, kind: Int) : v {

    @JvmField
    val a: Int = kind

    @JvmField
    val b: Any? = target

    override fun t() {
        when (a) {
            0 -> {
                val placeholder = b as PlaceholderView
                p_2.d0(placeholder)
            }
            1 -> {
                val adView = b as i_2
                // The inner container is emptied before the ad view drops its own children.
                adView.d.removeAllViews()
                adView.removeAllViews()
            }
            2 -> (b as io.bidmachine.rendering.internal.i_2).g()
            // For kind 3 the target must be both an l_2 and an adform a_2, or the cast throws.
            3 -> ((b as io.bidmachine.rendering.internal.l_2) as io.bidmachine.rendering.internal.adform.a_2).g()
            else -> {
                val host = b as io.bidmachine.rendering.internal.m_2
                host.e.e()
                val container: ViewGroup = host.c
                val child = host.f
                child?.i()
                host.d.clear()
                container.removeAllViews()
                p_2.d0(container)
            }
        }
    }
}
