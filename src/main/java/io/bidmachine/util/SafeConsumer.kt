/*
 * Consumer2 whose execute calls accept and routes any throwable to onError, whose own failures are
 * swallowed, so nothing escapes.
 */
package io.bidmachine.util

interface SafeConsumer : Consumer2 {

    override fun execute(msg: Any?) {
        try {
            accept(msg)
        } catch (throwable: Throwable) {
            try {
                onError(throwable)
            } catch (_: Throwable) {
                // nothing to do
            }
        }
    }

    fun accept(msg: Any?)

    fun onError(throwable: Throwable) {}

}
