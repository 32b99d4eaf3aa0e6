/*
 * Wraps the HTTP repository with request and finish logging. It also adapts its Result into the
 * Either shape the adapter load chain expects.
 */
package com.drabenex.xmediator.mediation.unity.infrastructure

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.unity.utils.loggerCategory

class AdStringServiceDefault {

    /**
     * Each service owns its own repository, so one call cancelling the previous one applies only
     * within this service instance.
     */
    internal val repository: AdStringRepositoryDefault = AdStringRepositoryDefault()

    fun getAdString(url: String, callback: (Result<String>) -> Unit) {
        // The full URL is logged at info level before the request starts.
        XMediatorLogger.info(Category.loggerCategory) { "Requesting ad string: $url" }
        repository.getAdString(url) { result ->
            XMediatorLogger.info(Category.loggerCategory) { "Ad string request finished for $url, success: ${result.isSuccess}" }
            // Passes the repository's Result through unchanged, on the main thread where the
            // repository delivers it.
            callback(result)
        }
    }

    /**
     * The ad string as the load chain takes it: the markup, or AD_STRING_REQUEST_FAILED.
     */
    fun loadAdString(url: String, callback: (Either<AdapterLoadError, String>) -> Unit) =
        getAdString(url) { result ->
            callback(result.fold({ it.success() }, { AdapterLoadError.RequestFailed(-1, "AD_STRING_REQUEST_FAILED").error() }))
        }
}
