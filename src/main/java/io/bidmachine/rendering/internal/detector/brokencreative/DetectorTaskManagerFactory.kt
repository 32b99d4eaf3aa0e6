/*
 * Each call starts a new named HandlerThread and returns a HandlerTaskManager that posts work to
 * that thread's looper.
 */
package io.bidmachine.rendering.internal.detector.brokencreative

import android.os.Handler
import android.os.HandlerThread
import taskmanager.HandlerTaskManager

object DetectorTaskManagerFactory : () -> HandlerTaskManager {

    override fun invoke() = HandlerThread("BrokenCreativeDetectorTaskManager")
        .apply { start() }
        .let { Handler(it.looper) }
        .let { HandlerTaskManager(it) }
}
