/*
 * Runs one of several back actions on b, chosen by a: 0 invokes it as a function, 1 runs it as a
 * Runnable, and 2 to 6 or any other value call a handler on a specific activity or helper type.
 */
package androidx.activity

import android.window.OnBackInvokedCallback

import com.ironsource.sdk.controller.ControllerActivity
import com.tapjoy.TJActivity

import io.bidmachine.rendering.internal.AdActivity

/** Back-invoked callback whose action on [b] is selected by [a]. */
class r_2(@JvmField val b: Any, @JvmField val a: Int) : OnBackInvokedCallback {
    override fun onBackInvoked() {
        // If b's type does not match a, the cast throws ClassCastException.
        when (a) {
            0 -> (b as (() -> Unit)).invoke()
            1 -> (b as Runnable).run()
            2 -> ControllerActivity.c(b as ControllerActivity)
            3 -> (b as com.mbridge.msdk.config.activity.backdispatcher.b_2).a()
            4 -> (b as androidx.appcompat.app.a_2).T()
            5 -> (b as AdActivity).a()
            6 -> com.vungle.ads.internal.ui.l_2.b(b as com.vungle.ads.internal.ui.l_2)
            else -> (b as TJActivity).a()
        }
    }
}
