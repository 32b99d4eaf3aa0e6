/*
 * Lists the ways a waterfall can fail, some carrying the HTTP error or load result behind them.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.api.entities.HttpError

sealed class WaterfallError {
    data class RequestError(val httpError: HttpError) : WaterfallError() {
        /**
         * Labels are fixed, so RequestError(anyError).toString() is always request_error, without
         * the error itself.
         */
        override fun toString(): String = "request_error"
    }
    data class NoFill(val loadResult: InternalLoadResult) : WaterfallError() {
        override fun toString(): String = "no_fill"
    }
    object NoAdRepositoryError : WaterfallError() {
        override fun toString(): String = "no_ad_repository_error"
    }
    object CacheError : WaterfallError() {
        override fun toString(): String = "cache_error"
    }
}
