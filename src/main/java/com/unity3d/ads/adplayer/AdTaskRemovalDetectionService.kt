/*
 * Tracks whether the app's task is removed while this service runs, using one process-wide
 * AtomicBoolean in the companion object. Starting the service clears the flag, onTaskRemoved sets
 * it and stops the service, and consumeTaskRemoved reads and clears it in one atomic step. Any
 * exception from starting or stopping the service is caught by runCatching and discarded.
 */
package com.unity3d.ads.adplayer

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import java.util.concurrent.atomic.AtomicBoolean

class AdTaskRemovalDetectionService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        arm()
        // If the process is killed, the system does not recreate this service.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        markTaskRemoved()
        stopSelf()
    }

    companion object {
        private val taskRemovedDuringShow = AtomicBoolean(false)

        fun arm() {
            taskRemovedDuringShow.set(false)
        }

        fun consumeTaskRemoved(): Boolean {
            return taskRemovedDuringShow.getAndSet(false)
        }

        fun markTaskRemoved() {
            taskRemovedDuringShow.set(true)
        }

        fun start(context: Context) {
            Result.runCatching {
                context.startService(Intent(context, AdTaskRemovalDetectionService::class.java))
            }
        }

        fun stop(context: Context) {
            Result.runCatching {
                context.stopService(Intent(context, AdTaskRemovalDetectionService::class.java))
            }
        }
    }
}
