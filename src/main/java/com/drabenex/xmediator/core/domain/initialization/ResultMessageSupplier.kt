/*
 * Lazily builds a log message for an ad request result, with the wording chosen by kind.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

public class ResultMessageSupplier(
    private val result: Either<*, *>,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> describeResult(result)
            // Kinds other than 0 expect an error result that wraps an AdapterLoadError; any other
            // result throws a ClassCastException.
            1 -> "Failed to resolve ad request: " + ((result as Either.Error<*>).error as AdapterLoadError).message
            else -> "Failed to resolve ad request: " + ((result as Either.Error<*>).error as AdapterLoadError).message
        }
}
