/*
 * Exception check that declines a retry for every request and error, whatever the scope.
 */
package games.my.mrgs.internal.api

/**
 * An exception condition that never retries.
 */
internal object NoRetryExceptionCondition : (RetryPolicyScope, HttpRequest, Throwable) -> Boolean {
    override fun invoke(
        _scope: RetryPolicyScope,
        _request: HttpRequest,
        _exception: Throwable
    ): Boolean = false
}
