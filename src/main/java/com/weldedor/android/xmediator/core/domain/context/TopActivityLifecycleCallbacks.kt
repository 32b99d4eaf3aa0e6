/*
 * Keeps a weak reference to the app's most recently started or resumed Activity, which
 * getTopActivity reads without keeping that Activity alive. registerWith must run first with any
 * live Activity. It records that Activity and attaches this singleton to its Application's
 * lifecycle callbacks. After that, start and resume events overwrite the shared reference, while
 * the other events only log. The state is process-wide because the type is an object.
 */
package com.weldedor.android.xmediator.core.domain.context

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference

internal object TopActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Starts empty, so getTopActivity returns null until registerWith or a start or resume event
     * sets it.
     */
    private var topActivityRef: WeakReference<Activity> = WeakReference<Activity>(null)

    /**
     * Returns null if nothing was recorded or the recorded Activity was garbage collected. Destroy
     * does not clear the reference, so a finished Activity can be returned until it is collected.
     */
    fun getTopActivity(): Activity? {
        return topActivityRef.get()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        XMediatorLogger.debug(Category.contextProvider) { activityCreatedMessage(activity) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        XMediatorLogger.debug(Category.contextProvider) { activityDestroyedMessage(activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        XMediatorLogger.debug(Category.contextProvider) { activityPausedMessage(activity) }
    }

    override fun onActivityResumed(activity: Activity) {
        // Start and resume both overwrite, so the latest event of either kind wins. For example,
        // if A resumes and then B starts, B is held. When B later stops and A resumes, A is held
        // again.
        topActivityRef = WeakReference<Activity>(activity)
        XMediatorLogger.debug(Category.contextProvider) { activityResumedMessage(activity) }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        XMediatorLogger.debug(Category.contextProvider) { activitySaveInstanceStateMessage(activity) }
    }

    override fun onActivityStarted(activity: Activity) {
        topActivityRef = WeakReference<Activity>(activity)
        XMediatorLogger.debug(Category.contextProvider) { activityStartedMessage(activity) }
    }

    override fun onActivityStopped(activity: Activity) {
        XMediatorLogger.debug(Category.contextProvider) { activityStoppedMessage(activity) }
    }

    fun registerWith(activity: Activity) {
        try {
            XMediatorLogger.debug(Category.contextProvider) { registerWithMessage(activity) }
            // Unregistering first keeps repeated registerWith calls from adding this object twice.
            // The passed Activity is stored right away because its own start or resume may already
            // have happened.
            activity.application.unregisterActivityLifecycleCallbacks(this)
            topActivityRef = WeakReference<Activity>(activity)
            activity.application.registerActivityLifecycleCallbacks(this)
        } catch (e: Throwable) {
            XMediatorLogger.warning(Category.contextProvider) { registerFailureMessage(e) }
        }
    }

    private val activityCreatedMessage = { activity: Activity -> "onActivityCreated: ${activity::class.java.name}" }

    private val activityDestroyedMessage = { activity: Activity -> "onActivityDestroyed: ${activity::class.java.name}" }

    private val activityPausedMessage = { activity: Activity -> "onActivityPaused: ${activity::class.java.name}" }

    private val activityResumedMessage = { activity: Activity -> "onActivityResumed: ${activity::class.java.name}" }

    private val activitySaveInstanceStateMessage =
        { activity: Activity -> "onActivitySaveInstanceState: ${activity::class.java.name}" }

    private val activityStartedMessage = { activity: Activity -> "onActivityStarted: ${activity::class.java.name}" }

    private val activityStoppedMessage = { activity: Activity -> "onActivityStopped: ${activity::class.java.name}" }

    private val registerWithMessage = { activity: Activity -> "registerWith: ${activity::class.java.name}" }

    /**
     * Only the throwable's message is logged. A null message appears as the text "null".
     */
    private val registerFailureMessage =
        { throwable: Throwable -> "Failed to register activity lifecycle callbacks: ${throwable.message}" }
}
