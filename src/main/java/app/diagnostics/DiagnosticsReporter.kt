/*
 * Holds boolean flags that other code sets through public fields to record progress of startup
 * steps, and reports them as a nested map. The diagnostics getter rebuilds the map on each read.
 * It groups the flags under init_provider, session_watcher, core and application_run keys, and
 * adds the current state description from the LifecycleTracker singleton. Three
 * SelfDiagnosticsTask objects are created with this reporter and the indexes 0 to 2, and a Handler
 * is bound to the main looper.
 */
package app.diagnostics

import android.os.Handler
import android.os.Looper
import games.my.mrgs.internal.diagnostics.SelfDiagnosticsTask
import games.my.mrgs.internal.lifecycle.LifecycleTracker
import selftest.OnTestFailedListener

/**
 * The listener is only stored here and exposed as a property.
 */
class DiagnosticsReporter(val onTestFailedListener: OnTestFailedListener) {
    @JvmField
    var initCalled: Boolean = false
    @JvmField
    var withApplication: Boolean = false
    @JvmField
    var sessionWatcherInitCalled: Boolean = false

    @JvmField
    var noMissedEvent: Boolean = false
    @JvmField
    var missedOneEvent: Boolean = false
    @JvmField
    var missedTwoEvents: Boolean = false
    @JvmField
    var missedEventBlocked: Boolean = false

    @JvmField
    var initializationCalled: Boolean = false
    @JvmField
    var initializationFinished: Boolean = false
    @JvmField
    var sessionTrackingSubscribed: Boolean = false
    @JvmField
    var onAppStartCalled: Boolean = false
    @JvmField
    var onActivityResumeCalled: Boolean = false

    @JvmField
    var called: Boolean = false
    @JvmField
    var withDeviceId: Boolean = false
    @JvmField
    var requestCalled: Boolean = false
    @JvmField
    var runCheckScheduled: Boolean = false

    /**
     * Runnables posted here run on the main thread.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    val initDiagnostics = SelfDiagnosticsTask(this, 0)
    @JvmField
    val sessionDiagnostics = SelfDiagnosticsTask(this, 1)
    @JvmField
    val applicationDiagnostics = SelfDiagnosticsTask(this, 2)

    /**
     * A new map is built on every access, so it reflects the flag values at read time, and
     * linkedMapOf keeps the keys in the order written.
     */
    val diagnostics: LinkedHashMap<String, Any?>
        get() = linkedMapOf(
            "init_provider" to linkedMapOf<String, Any?>(
                "init_called" to initCalled,
                "with_application" to withApplication,
                "session_watcher_initialization_called" to sessionWatcherInitCalled,
            ),
            "session_watcher" to linkedMapOf<String, Any?>(
                "no_missed_event" to noMissedEvent,
                "missed_one_event" to missedOneEvent,
                "missed_two_events" to missedTwoEvents,
                "missed_event_blocked" to missedEventBlocked,
                "dump" to LifecycleTracker.getInstance().describeState(),
            ),
            "core" to linkedMapOf<String, Any?>(
                "initialization_called" to initializationCalled,
                "initialization_finished" to initializationFinished,
                "session_tracking_subscribed" to sessionTrackingSubscribed,
                "on_app_start_called" to onAppStartCalled,
                "on_activity_resume_called" to onActivityResumeCalled,
            ),
            "application_run" to linkedMapOf<String, Any?>(
                "called" to called,
                "with_device_id" to withDeviceId,
                "request_called" to requestCalled,
                "response_success" to false,
                "response_failed" to false,
            ),
        )
}
