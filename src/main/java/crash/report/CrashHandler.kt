/*
 * Wraps an optional default uncaught-exception handler. It walks the throwable and its chain of
 * causes, and at the first stack frame that f_2.p accepts it passes the original throwable to
 * j1_2.s and to d_2.e with the CrashReport type, then stops searching. After that, with or without
 * a report, the throwable goes to the wrapped handler if there is one. The companion holds a
 * settable instance slot and a shared reportExecutor.
 */
package crash.report

import androidx.datastore.preferences.protobuf.j1_2

import app.measurement.MiscHelpers

import com.facebook.appevents.d_2
import com.facebook.appevents.f_2
import com.facebook.internal.instrument.InstrumentData

class CrashHandler(@JvmField val defaultHandler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        var current: Throwable? = e
        var previous: Throwable? = null

        // The identity check against previous ends the walk when a throwable is its own cause, so
        // e.cause === e does not loop forever.
        outer@ while (current != null && current !== previous) {
            for (stackTraceElement in current.stackTrace) {
                if (f_2.p(
                        stackTraceElement
                    )
                ) {
                    j1_2.s(
                        e
                    )
                    d_2.e(
                        e,
                        InstrumentData.Type.CrashReport
                    ).b()

                    // Handled the exception when it is thrown by SDK. Break out the loop.
                    break@outer
                }
            }

            previous = current
            current = current.cause
        }

        // With no wrapped handler, the exception ends here after any report, and no default
        // behavior follows.
        if (defaultHandler == null) {
            return
        }

        defaultHandler.uncaughtException(t, e)
    }

    companion object {

        @JvmField
        var instance: CrashHandler? = null

        @JvmField
        val reportExecutor = MiscHelpers(24)
    }
}
