/*
 * Runs one of eight UI actions chosen by kind, with b as the target and c as the argument. They
 * cover showing a placeholder over an ad view, attaching a phase controller's content, creating a
 * placeholder once, setting a background, and forwarding privacy-sheet or broken-creative events
 * to a creative's listener. The last two re-measure MRAID or video views against a root container.
 * The secondary constructor builds kind 1, storing the ad view as target and the controller as
 * payload.
 */
package io.bidmachine.rendering.ad.view

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.FrameLayout
import creative.CreativeController
import io.bidmachine.rendering.internal.controller.s_2
import io.bidmachine.rendering.internal.u_2
import io.bidmachine.rendering.internal.v
import io.bidmachine.rendering.measurer.Measurer
import io.bidmachine.util.p_2
import app.animation.BrokenCreativeEvent
import model.PlaceholderParams
import app.animation.PrivacySheetParams
import mraid.MraidAdController
import videoad.VideoAdController
import videoview.MeasurableViewHolder
import app.ui.widget.PlaceholderView

class e_2(kind: Int, target: Any?, payload: Any?) : v {

    @JvmField
    val a: Int = kind

    @JvmField
    val b: Any? = target

    @JvmField
    val c: Any? = payload

    constructor(phaseController: io.bidmachine.rendering.internal.controller.e_2, adView: i_2) :
        this(1, adView, phaseController)

    override fun t() {
        when (a) {
            0 -> {
                val adView = b as i_2
                val placeholder = c as PlaceholderView
                // p_2.c is called only when p_2.j returns false for this placeholder and ad view;
                // the placeholder is then passed to p_2.i0 and brought to the front either way.
                if (!p_2.j(placeholder, adView)) {
                    p_2.c(2, placeholder, p_2.k(), adView)
                }
                p_2.i0(placeholder)
                placeholder.bringToFront()
                val controller: s_2 = placeholder.controller
                // l(true) is followed at once by l(false), so the controller ends in the false
                // state after passing through true.
                controller.l(true)
                controller.l(false)
            }
            1 -> {
                val phaseController = c as io.bidmachine.rendering.internal.controller.e_2
                val adView = b as i_2
                val container: FrameLayout = adView.d
                (phaseController as s_2).e(adView, container)
                adView.o = true
                adView.h.a()
                adView.k()
            }
            2 -> {
                val controller = b as io.bidmachine.rendering.internal.controller.d_2
                val params = c as PlaceholderParams?
                if (controller.l == null) {
                    val placeholder = PlaceholderView(controller.d, params)
                    placeholder.setListener(io.bidmachine.rendering.internal.controller.a_2(controller))
                    u_2.g(placeholder.webView, "load", false)
                    placeholder.controller.m()
                    controller.l = placeholder
                }
            }
            3 -> {
                val view = b as io.bidmachine.rendering.view.d_2
                // A null payload clears the background.
                view.background = c as Drawable?
            }
            4 -> {
                val creative = b as CreativeController
                val privacySheetParams = c as PrivacySheetParams
                val listener = creative.listener
                // With no listener on the creative, the event is dropped.
                listener?.z(creative, privacySheetParams)
            }
            5 -> {
                val creative = b as CreativeController
                val brokenCreativeEvent = c as BrokenCreativeEvent
                val listener = creative.listener
                listener?.D(creative, brokenCreativeEvent)
            }
            6 -> {
                val controller = b as MraidAdController
                val rootContainer = c as ViewGroup
                val mraidView = controller.mraidView
                // Nothing is measured without an MRAID view; the primary part is measured whenever
                // it has a measurer, and the secondary part only when it exists and has one.
                if (mraidView != null) {
                    val primary = mraidView.t
                    val primaryMeasurer: Measurer? = primary.c
                    if (primaryMeasurer != null) {
                        primaryMeasurer.n(primary.d, rootContainer)
                    }
                    val secondary = mraidView.v
                    if (secondary != null) {
                        val secondaryMeasurer: Measurer? = secondary.c
                        if (secondaryMeasurer != null) {
                            secondaryMeasurer.n(secondary.d, rootContainer)
                        }
                    }
                }
            }
            else -> {
                val controller = b as VideoAdController
                val rootContainer = c as ViewGroup
                val viewHolder: MeasurableViewHolder? = controller.viewHolder
                val measurer: Measurer? = controller.measurer
                // Measurement needs both the measurer and the view holder; if either is null the
                // call does nothing.
                if (measurer != null && viewHolder != null) {
                    measurer.n(viewHolder.getView(), rootContainer)
                }
            }
        }
    }
}
