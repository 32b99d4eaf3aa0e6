/*
 * Runs as a plain function when loading times out. If the ad view is still referenced, it reports
 * an AdLoadException to it and ends its loading. It then calls onTimeout.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.ad.view.AdView2
import io.bidmachine.util.AdLoadException
import java.lang.ref.WeakReference

internal class LoadTimeoutAction(
    private val controller: AdController,
    private val onTimeout: () -> Unit
) : () -> Unit {

    override fun invoke() {
        ((controller.listener.delegate as WeakReference<*>).get() as AdView2?)?.run {
            notifyError(AdLoadException("Ad loading timeout after display"))
            AdView2.finishLoading(this)
        }
        // Runs whether or not the view was still present.
        onTimeout()
    }

}
