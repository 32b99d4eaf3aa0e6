/*
 * Tracks which Android activity is in front so callers can get a usable Activity on demand.
 * registerWith hooks the object into the Application's lifecycle callbacks and seeds it with the
 * given activity. From then on, create, resume and destroy events update three pieces of state: a
 * weak reference to the last resumed activity, a strong map of known activities keyed by hash
 * code, and a resume stamp per key. getTopActivity first drops finishing or destroyed entries. It
 * then prefers the weak top, then the most recently stamped live entry, then any remaining entry.
 */
package com.weldedor.android.xmediator.core.domain.context

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object TopActivitiesLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Keyed by hashCode, so two activities with equal hash codes keep only the later one.
     * References are strong and are removed on destroy or by pruneDestroyedActivities.
     */
    private val activities = ConcurrentHashMap<Int, Activity>()

    /**
     * A higher stamp means a later resume. topActivity reads these stamps only to rank map entries
     * when the weak top is unusable.
     */
    private val resumeOrder = ConcurrentHashMap<Int, Long>()
    /**
     * incrementAndGet hands out 1 first. An activity that was created but never resumed has no
     * stamp, reads as 0L, and so ranks below every resumed one.
     */
    private val resumeCounter = AtomicLong()

    /**
     * Held weakly so this object alone does not keep the activity alive. It is replaced on every
     * recordResumed call.
     */
    private var topActivityRef: WeakReference<Activity>? = null

    /**
     * Pruning runs before the lookup. Because pruning may reinsert one dead activity to keep the
     * map non-empty, the result can still be finishing or destroyed.
     */
    fun getTopActivity(): Activity? {
        pruneDestroyedActivities()
        return topActivity();
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // A created activity enters the map without a resume stamp.
        activities.put(activity.hashCode(), activity)
        XMediatorLogger.debug(Category.contextProvider) { "onActivityCreated: " + describe(activity) }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        // This runs on every resume, so returning to an older activity moves it back to the top.
        // For example, A gets stamp 1, B gets 2, and A resumed again gets 3.
        recordResumed(activity)
        XMediatorLogger.info(Category.contextProvider) { "onActivityResumed: " + describe(activity) }
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    /**
     * Destroyed activities are removed from the map here.
     */
    override fun onActivityDestroyed(activity: Activity) {
        val key = activity.hashCode()
        // The two-argument remove only deletes the entry if it maps to this very activity, so a
        // later activity with a colliding hash code stays in the map. Its stamp also stays,
        // because the check below finds the key still present.
        activities.remove(key, activity)
        if (activities[key] == null) {
            resumeOrder.remove(key)
        }
    }

    fun registerWith(activity: Activity) {
        try {
            XMediatorLogger.info(Category.contextProvider) {
                "registerWith: " + activity.javaClass.name + " " + activity.hashCode()
            }
            // Unregistering first means repeated registerWith calls leave a single registration
            // instead of delivering each callback more than once.
            activity.application.unregisterActivityLifecycleCallbacks(this)
            // The activity is recorded directly because it may already be resumed, and its resume
            // event would then never reach the callbacks.
            recordResumed(activity)
            activity.application.registerActivityLifecycleCallbacks(this)
        } catch (t: Throwable) {
            XMediatorLogger.warning(Category.contextProvider) {
                "Failed to register activity lifecycle callbacks: ${t.message}"
            }
        }
    }

    /**
     * Records [activity] as the one in front: the weak top reference, the strong entry and its
     * resume stamp.
     */
    private fun recordResumed(activity: Activity) {
        topActivityRef = WeakReference(activity)
        activities[activity.hashCode()] = activity
        resumeOrder[activity.hashCode()] = resumeCounter.incrementAndGet()
    }

    private fun describe(activity: Activity): String =
        activity.javaClass.name + " hashCode: " + activity.hashCode()

    private fun topActivity(): Activity? {
        val weakTopActivity = topActivityRef?.get()
        // A weak top that is collected, finishing or destroyed is skipped, and the search falls
        // back to the map.
        if (weakTopActivity != null && !weakTopActivity.isFinishing && !weakTopActivity.isDestroyed) {
            XMediatorLogger.debug(Category.contextProvider) {
                "returned top activity (resumed): " + describe(weakTopActivity)
            }
            return weakTopActivity
        }

        // Picks the live activity that was resumed most recently.
        val topActivity = activities.entries.filter { entry ->
            !entry.value.isFinishing && !entry.value.isDestroyed
        }.maxByOrNull { entry -> resumeOrder[entry.key] ?: 0L }?.value
        if (topActivity != null) {
            XMediatorLogger.debug(Category.contextProvider) {
                "returned top activity (valid from strong): " + describe(topActivity)
            }
            return topActivity
        }

        // This is the last resort and may return a finishing or destroyed entry. ConcurrentHashMap
        // iteration order is not resume order.
        val strongRef = activities.values.firstOrNull()
        if (strongRef != null) {
            XMediatorLogger.debug(Category.contextProvider) {
                "returned top activity (fallback from strong): " + describe(strongRef)
            }
        }

        return strongRef
    }

    private fun pruneDestroyedActivities() {
        var removed = 0
        var fallback: Activity? = null
        val iterator = activities.entries.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next().value
            // Removing through the iterator is allowed on a ConcurrentHashMap even while callbacks
            // modify it.
            if (activity.isFinishing || activity.isDestroyed) {
                if (fallback == null) {
                    fallback = activity
                }
                iterator.remove()
                removed++
            }
        }
        // Never leave the map empty: keep the weakly referenced top activity, or else the first removed one.
        if (activities.isEmpty() && fallback != null) {
            val topWeakRef = topActivityRef
            val topWeakActivity = topWeakRef?.get()
            // The weak top is reinserted even if it is finishing or destroyed. For example, if the
            // map held only destroyed A and finishing B, with B as the weak top, both are removed
            // and B is put back.
            activities[(topWeakActivity ?: fallback).hashCode()] = (topWeakActivity ?: fallback)
        }
        // The log message is written only when at least one entry was removed.
        if (removed > 0) {
            XMediatorLogger.debug(Category.contextProvider) {
                "Cleaned up $removed invalid (strong) activity references"
            }
        }
    }

}
