package games.my.mrgs.internal.api

/**
 * A response condition that retries for any 5xx server-side errors.
 */
internal object RetryOnServerErrorsCondition : (RetryPolicyScope, HttpRequest, HttpResponse) -> Boolean {
    override fun invoke(
        scope: RetryPolicyScope,
        request: HttpRequest,
        response: HttpResponse
    ): Boolean {
        val statusCode = response.statusCode
        // The range is inclusive, and 4xx responses are never retried.
        return statusCode in 500..599
    }
}
