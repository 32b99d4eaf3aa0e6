/*
 * Removes a placeholder. Its phase controller is always paused first. If the ad view is still
 * referenced, the removal is logged and a ViewCleanupTask for the placeholder is posted to the
 * main thread.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.ad.view.AdView2
import io.bidmachine.rendering.ad.view.ViewCleanupTask
import io.bidmachine.rendering.internal.Logger2
import io.bidmachine.util.MainThreadPoster
import java.lang.ref.WeakReference
import app.ui.widget.PlaceholderView

internal class PlaceholderRemoveAction(
    private val placeholder: PlaceholderView,
    private val controller: AdController
) : () -> Unit {

    override fun invoke() {
        placeholder.phaseController.setPaused(true)
        ((controller.listener.delegate as WeakReference<*>).get() as AdView2?)?.run {
            Logger2.log(log, "removePlaceholder (%s)", false, placeholder)
            MainThreadPoster.post(ViewCleanupTask(placeholder, 0))
        }
    }

}
