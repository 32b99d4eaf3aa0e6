/*
 * Process-wide registries that link a show session to its listeners and its activity through a
 * random string id. register stores the listener pair and returns the id. The id can then be
 * passed along and resolved with get, while ActivityRegistry maps the same id to the activity so
 * finishActivity can close it. Both maps are concurrent, and entries remain until unregister is
 * called for that id.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.fullscreen

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.rewarded.RewardListener

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

internal object AdSimulationFullscreenListenerRegistry {

    data class SessionData(
        val showListener: AdapterShowListener?,
        val rewardListener: RewardListener?,
    )

    private val sessions = ConcurrentHashMap<String, SessionData>()

    fun register(
        showListener: AdapterShowListener?,
        rewardListener: RewardListener?
    ): String {
        /**
         * A random UUID makes it practically impossible for the new id to collide with an existing
         * session and overwrite it.
         */
        val id = UUID.randomUUID().toString()
        sessions[id] = SessionData(showListener, rewardListener)
        return id
    }

    /**
     * Returns null for unknown or already unregistered ids.
     */
    fun get(id: String): SessionData? = sessions[id]

    fun unregister(id: String) {
        sessions.remove(id)
    }

    fun finishActivity(sessionId: String) {
        // Does nothing if no activity is registered under that id.
        ActivityRegistry.get(sessionId)?.finish()
    }

    /**
     * Uses the same ids as the session map.
     */
    object ActivityRegistry {
        private val activities = ConcurrentHashMap<String, AdSimulationFullscreenActivity>()

        fun register(id: String, activity: AdSimulationFullscreenActivity) {
            activities[id] = activity
        }

        fun get(id: String): AdSimulationFullscreenActivity? = activities[id]

        fun unregister(id: String) {
            activities.remove(id)
        }
    }

}
