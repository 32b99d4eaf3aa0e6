/*
 * Holds one detection round: run passes the still-live view, the handler and a ScreenshotListener
 * to a_2.c, the listener fans the bitmap out to one AlgorithmTask per algorithm on taskManager,
 * and AlgorithmResultCallback gathers their results. runningTasks and completedResults are shared
 * by both and decide when callback fires.
 */
package io.bidmachine.rendering.internal.detector.brokencreative

import algorithm.DetectionAlgorithm
import android.graphics.Bitmap
import android.os.Handler
import android.view.View
import app.animation.AdCacheAccessor
import com.facebook.appevents.cloudbridge.a_2
import io.bidmachine.util.taskmanager.coroutine.CoroutineTaskManager
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.c0_2
import kotlinx.coroutines.l0_2
import task.Task

/**
 * Task for collecting AdView screenshots and running detection over collected data.
 */
internal class ScreenshotDetectionTask(
    view: View,
    val handler: Handler,
    val scale: Double,
    val algorithms: ArrayList<DetectionAlgorithm>,
    val callback: (List<AdCacheAccessor>) -> Unit,
) : Task(1) {

    val taskManager = CoroutineTaskManager(
        c0_2.c(CoroutineName("DetectorTaskManager").plus(c0_2.f()).plus(l0_2.a))
    )
    /**
     * Held weakly so a pending task does not keep the view alive; if the view has been collected,
     * run does nothing.
     */
    private val viewRef = WeakReference(view)
    val runningTasks = CopyOnWriteArrayList<AlgorithmTask>()
    val completedResults = CopyOnWriteArrayList<AdCacheAccessor>()

    override fun cancel(clearTasks: Boolean) {
        super.cancel(clearTasks)
        // Only with clearTasks are submitted algorithm tasks cancelled and forgotten.
        if (clearTasks) {
            runningTasks.forEach { taskManager.cancel(it) }
            runningTasks.clear()
        }
    }

    override fun run() = viewRef.get()
        ?.let { a_2.c(it, handler, Bitmap.Config.ARGB_8888, ScreenshotListener(this)) }
        ?: Unit
}
