/*
 * Builds the Unity Ads load options for one ad request by choosing one of three paths: fetch
 * markup from a URL through the ad string service, use markup supplied inline, or send no markup.
 * Each path stamps the request id as the options' object id and passes the result to the caller's
 * callback. The URL path reports back asynchronously and the other two report synchronously.
 * dispose tears down the service repository's job, connection and scope, so it belongs after
 * resolve once the request is no longer wanted.
 */
package com.drabenex.xmediator.mediation.unity

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.failure
import com.drabenex.xmediator.core.domain.core.fold
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.unity.infrastructure.AdStringServiceDefault
import com.drabenex.xmediator.mediation.unity.utils.loggerCategory
import com.unity3d.ads.UnityAdsLoadOptions
import kotlinx.coroutines.cancel

internal class AdLoadOptionsResolver(
    private val adStringService: AdStringServiceDefault,
    private val loadParams: UnityLoadParams,
    private val unityRequestId: String,
) {

    fun dispose() {
        // Cancel any pending ad string request and release its resources
        val repository = adStringService.repository
        // Job and connection are nulled after cancelling, so a repeated dispose skips them; the
        // scope is cancelled on every call.
        repository.job?.cancel()
        repository.job = null
        repository.connection?.disconnect()
        repository.connection = null
        repository.scope.cancel()
    }

    /**
     * The URL wins: when both adStringUrl and adString are set, the inline adString is ignored.
     * With neither set, the options carry only the object id.
     */
    fun resolve(onResult: (Either<AdapterLoadError, UnityAdsLoadOptions>) -> Unit) {
        if (loadParams.adStringUrl != null) {
            adStringService.loadAdString(loadParams.adStringUrl) { result -> onBuildLoadOptions(onResult, result) }
            return
        }
        if (loadParams.adString != null) {
            val loadOptions = createLoadOptions()
            loadOptions.adMarkup = loadParams.adString
            onResult(loadOptions.success())
            return
        }
        onResult(createLoadOptions().success())
    }

    private fun createLoadOptions(): UnityAdsLoadOptions {
        val loadOptions = UnityAdsLoadOptions()
        loadOptions.objectId = unityRequestId
        XMediatorLogger.debug(Category.loggerCategory) { "[Unity Ads] -> AdapterLoadOptions { objectId=$unityRequestId }" }
        return loadOptions
    }

    private fun onBuildLoadOptions(
        onResult: (Either<AdapterLoadError, UnityAdsLoadOptions>) -> Unit,
        result: Either<AdapterLoadError, String>,
    ) {
        // A failed fetch is reported as one RequestFailed with code -1, so the service's original
        // error is dropped.
        fold(
            result,
            onSuccess = { adString ->
                val loadOptions = createLoadOptions()
                loadOptions.adMarkup = adString
                onResult(loadOptions.success())
            },
            onFailure = {
                onResult(AdapterLoadError.RequestFailed(-1, "AD_STRING_REQUEST_FAILED").failure())
            }
        )
    }
}
