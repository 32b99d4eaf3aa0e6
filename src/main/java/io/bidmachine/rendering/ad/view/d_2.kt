/*
 * Expands an ad view into ExpandActivity. t() records the view's current parent, layout params and
 * index, registers the view in k_2.a under its tag string, and starts the activity with that tag
 * as the "ad_view_tag" extra. If building or starting the intent throws, the registration is
 * removed and the failure is passed to adView.k.
 */
package io.bidmachine.rendering.ad.view

import android.view.ViewGroup
import io.bidmachine.rendering.internal.u_2
import io.bidmachine.rendering.internal.v
import java.lang.ref.WeakReference
import phase.AdPhase

class d_2(adView: i_2, phase: AdPhase, callback: () -> Unit) : v {

    @JvmField
    val a: i_2 = adView

    @JvmField
    val b: AdPhase = phase

    @JvmField
    val c: () -> Unit = callback

    override fun t() {
        val phase = b
        val adView = a
        val callback = c
        // Remember the current parent so the view can be put back after expanding
        val parentState = adView.c
        val parent = adView.parent
        val group: ViewGroup? = if (parent is ViewGroup) parent else null
        // The parent state is saved only when the parent is a ViewGroup, so a detached view leaves
        // the previous values in place.
        if (group != null) {
            parentState.c = WeakReference(group)
            parentState.d = adView.layoutParams
            parentState.b = group.indexOfChild(adView)
        }
        try {
            val tag = adView.b.toString()
            // The entry is added before the activity starts and is removed again in the catch if
            // starting throws.
            k_2.a.put(adView, l_2(tag, phase, callback))
            val context = adView.context
            val intent = u_2.a(adView.context, ExpandActivity::class.java)
            intent.putExtra("ad_view_tag", tag)
            context.startActivity(intent)
        } catch (e: Throwable) {
            try {
                k_2.a.remove(adView)
                adView.k.c(adView, null, u_2.d(AdView.e(adView, true, callback)))
            } catch (e2: Throwable) {
                // Ignore
            }
        }
    }
}
