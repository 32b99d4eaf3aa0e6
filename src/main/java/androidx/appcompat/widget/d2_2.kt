/*
 * Touch listener with three behaviours chosen by a: 0 delays an action on a ListPopupWindow, 1
 * feeds an MraidWebView and reports presses, and any other value records touches on a VastView.
 * Every branch returns false, so the event is never consumed and still reaches the view's own
 * handling.
 */
package androidx.appcompat.widget

import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow

import io.bidmachine.iab.mraid.MraidViewState
import io.bidmachine.iab.mraid.MraidWebView
import io.bidmachine.iab.vast.activity.VastView

/** Touch listener whose behaviour on [b] is selected by [a]. */
class d2_2(@JvmField val b: Any, @JvmField val a: Int) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return when (a) {
            0 -> {
                val popup = b as ListPopupWindow
                val action = event.action
                val x = event.x.toInt()
                val y = event.y.toInt()
                if (action == MotionEvent.ACTION_DOWN) {
                    val popupWindow: PopupWindow? = popup.y
                    // Hit test against the popup's size, where x must lie in 0 until width; with
                    // width 300, x 299 is inside and x 300 is outside.
                    if (popupWindow != null && popupWindow.isShowing && x >= 0 && x < popup.y.width && y >= 0 && y < popup.y.height) {
                        // Schedules popup.q to run on popup.u 250 ms after a press inside the
                        // showing popup.
                        popup.u.postDelayed(popup.q, 250L)
                        return false
                    }
                }
                if (action == MotionEvent.ACTION_UP) {
                    // A release removes the pending popup.q, so a tap shorter than 250 ms never
                    // runs it.
                    popup.u.removeCallbacks(popup.q)
                }
                false
            }
            1 -> {
                val webView = b as MraidWebView
                // Every event goes to webView.a first, before focus handling and press reporting.
                webView.a.onTouchEvent(event)
                val action = event.action
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    if (!view.hasFocus()) {
                        view.requestFocus()
                    }
                }

                // Presses are reported only when the listener's b is 0 and the presenter is not
                // EXPANDED; a missing controller or y skips the call.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val controller = webView.controller
                    if (controller != null) {
                        val listener = controller.a
                        when (listener.b) {
                            0 -> {
                                val presenter = listener.c
                                if (presenter.w != MraidViewState.EXPANDED) {
                                    val clickDetector = presenter.y
                                    clickDetector?.e()
                                }
                            }
                        }
                    }
                }
                false
            }
            else -> {
                val action = event.action
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    val vastView = b as VastView
                    // The touched view is added to N on each press or release, before focus is
                    // requested.
                    vastView.N.add(view)
                    if (!view.hasFocus()) {
                        view.requestFocus()
                    }
                }
                false
            }
        }
    }
}
