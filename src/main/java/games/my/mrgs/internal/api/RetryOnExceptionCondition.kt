package games.my.mrgs.internal.api

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlin.jvm.functions.Function3
import throwables.ThrowableUtils

/**
 * Timeout and connection failures are retried only when [retryOnTimeout] is set;
 * any other exception is retried unless it is a cancellation.
 */
internal class RetryOnExceptionCondition(
    private val retryOnTimeout: Boolean
) : Function3<RetryPolicyScope, HttpRequest, Throwable, Boolean> {
    override fun invoke(
        scope: RetryPolicyScope,
        request: HttpRequest,
        e: Throwable
    ): Boolean {
        // Unwrapping lets timeouts and connection failures match even when they arrive wrapped.
        return when (ThrowableUtils.unwrap(e)) {
            is TimeoutException,
            is ConnectException,
            is SocketTimeoutException -> retryOnTimeout
            else -> ThrowableUtils.unwrap(e) !is CancellationException
        }
    }
}
