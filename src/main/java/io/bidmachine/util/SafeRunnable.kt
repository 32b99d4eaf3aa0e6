/*
 * Runnable whose run calls runSafe and passes any throwable to onError; errors thrown by onError
 * are swallowed too.
 */
package io.bidmachine.util

interface SafeRunnable : Runnable {

    override fun run() {
        try {
            runSafe()
        } catch (throwable: Throwable) {
            try {
                onError(throwable)
            } catch (_: Throwable) {
                // nothing to do
            }
        }
    }

    fun runSafe()

    fun onError(throwable: Throwable) {}

}
