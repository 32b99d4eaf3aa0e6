/*
 * Installs StrictMode thread and VM policies on Android P and newer that send each detected
 * violation to the error log. Each policy gets its own listener, run through a direct executor, so
 * the listener runs on the thread that delivers the violation. Each listener calls a private
 * formatter that adds a thread or VM prefix to the text returned by ViolationDescriber. On older
 * API levels the method installs nothing.
 */
package com.drabenex.xmediator.core.domain.strictmode

import android.os.Build
import android.os.StrictMode
import android.os.strictmode.Violation
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.Executor
import v9.ViolationDescriber

object StrictModePolicies {

    fun enableStrictMode() {
        // The penaltyListener builders and the Violation type need API 28, so below that the
        // method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // detectAll turns on every thread check the platform supports; the builder sets no
            // penalty other than the listener.
            StrictMode.setThreadPolicy(
                StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyListener(DirectExecutor(), ThreadViolationListener())
                    .build(),
            )

            // The VM policy names four leak checks explicitly instead of calling detectAll, so VM
            // checks outside these four stay off.
            StrictMode.setVmPolicy(
                StrictMode.VmPolicy.Builder()
                    .detectActivityLeaks()
                    .detectLeakedClosableObjects()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedRegistrationObjects()
                    .penaltyListener(DirectExecutor(), VmViolationListener())
                    .build(),
            )
        }
    }

    //region DirectExecutor

    private class DirectExecutor : Executor {
        /**
         * Runs the listener on the calling thread right away, without queuing it to another
         * thread.
         */
        override fun execute(r: Runnable) = r.run()
    }

    //endregion

    //region ThreadViolationListener

    private fun formatThreadViolation(violation: Violation): String {
        val description = ViolationDescriber.describe(violation)
        return "(StrictMode): Thread policy violation: $description"
    }

    private fun logThreadViolation(violation: Violation) {
        XMediatorLogger.error { formatThreadViolation(violation) }
    }

    private class ThreadViolationListener : StrictMode.OnThreadViolationListener {

        override fun onThreadViolation(violation: Violation) = logThreadViolation(violation)
    }

    //endregion

    //region VmViolationListener

    private fun formatVmViolation(violation: Violation): String {
        val description = ViolationDescriber.describe(violation)
        return "(StrictMode): VM policy violation: $description"
    }

    private fun logVmViolation(violation: Violation) {
        XMediatorLogger.error { formatVmViolation(violation) }
    }

    private class VmViolationListener : StrictMode.OnVmViolationListener {

        override fun onVmViolation(violation: Violation) = logVmViolation(violation)
    }

    //endregion
}
