/*
 * Runs deferred work for a PlaceholderView: kind 0 removes all its child views, and any other
 * kind, when a listener is set, calls b.H on the listener's d_2 view if e.d(true) returns true.
 */
package app.ui.widget

import io.bidmachine.rendering.internal.controller.d_2

class DeferredAction(
    private val owner: PlaceholderView,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                owner.removeAllViews()
            }

            else -> {
                val controller = owner.listener
                if (controller != null) {
                    val internalView = (controller as io.bidmachine.rendering.internal.controller.a_2).a_5 as d_2
                    if (internalView.e.d(true)) {
                        internalView.b.H(internalView)
                    }
                }
            }
        }
    }
}
