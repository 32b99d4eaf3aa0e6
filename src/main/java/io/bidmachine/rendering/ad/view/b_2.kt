/*
 * Forwards an event from the ad view to its listener. Kind 0 calls onAdActionEvent with an
 * ActionEvent and a nullable error, and any other kind calls onSystemComponentEvent with a
 * nullable component and click event. The listener is read from adView.m when run() executes and
 * is skipped if null.
 */
package io.bidmachine.rendering.ad.view

import io.bidmachine.util.SystemComponent
import app.animation.ClickEvent
import ui.ActionEvent

class b_2(adView: i_2, event: Any?, item: Any?, kind: Int) : Runnable {

    @JvmField
    val a: Int = kind

    @JvmField
    val b: i_2 = adView

    @JvmField
    val c: Any? = event

    @JvmField
    val d: Any? = item

    override fun run() {
        when (a) {
            0 -> {
                // For kind 0, c must be a non-null ActionEvent or the cast throws.
                val actionEvent = c as ActionEvent
                val error = d as io.bidmachine.util.e_2?
                val adView = b
                val listener = adView.m
                listener?.onAdActionEvent(adView, actionEvent, error)
            }
            else -> {
                val component = c as SystemComponent?
                val clickEvent = d as ClickEvent?
                val adView = b
                val listener = adView.m
                listener?.onSystemComponentEvent(adView, component, clickEvent)
            }
        }
    }
}
