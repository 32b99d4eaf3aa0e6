/*
 * Response check that declines a retry for every request and response, whatever the status code.
 */
package games.my.mrgs.internal.api

/**
 * A response condition that never retries.
 */
internal object NoRetryResponseCondition : (RetryPolicyScope, HttpRequest, HttpResponse) -> Boolean {
    override fun invoke(
        _scope: RetryPolicyScope,
        _request: HttpRequest,
        _response: HttpResponse
    ): Boolean = false
}
