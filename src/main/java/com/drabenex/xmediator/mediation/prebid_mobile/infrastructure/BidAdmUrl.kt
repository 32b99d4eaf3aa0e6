/*
 * Resolves ad markup that a bid supplies as a URL. getAdm fetches that URL through an
 * AdmRepositoryDefault built on the shared Retrofit client, then maps the repository's Either onto
 * the BidAdm contract. A successful body is logged and forwarded unchanged. Any HttpError becomes
 * an AdapterLoadError.RequestFailed. The callback fires only after the asynchronous request
 * finishes.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.infrastructure

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.prebid_mobile.domain.AdmRepository
import com.drabenex.xmediator.mediation.prebid_mobile.domain.BidAdm
import com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.network.AdmApi
import com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.network.RetrofitClient
import com.drabenex.xmediator.mediation.prebid_mobile.utils.loggerCategory

internal class BidAdmUrl(private val adm: String, private val logTag: String) : BidAdm {

    /**
     * Each instance builds its own repository and AdmApi proxy at construction, so creating one
     * touches RetrofitClient.client even if getAdm is never called.
     */
    private val admRepository: AdmRepository =
        AdmRepositoryDefault(RetrofitClient.client.create(AdmApi::class.java))

    override fun getAdm(callback: (Either<AdapterLoadError, String>) -> Unit) {
        XMediatorLogger.info(Category.loggerCategory) { "$logTag get adm with url $adm" }
        // Here adm holds the URL to fetch, not the markup itself.
        admRepository.getAdm(adm) { result ->
            when(result) {
                is Either.Success -> {
                    XMediatorLogger.info(Category.loggerCategory) { "$logTag bid adm vast ${result.value.trimIndent().replace("\\n".toRegex(), "")}" }
                    callback(success(result.value))
                }
                is Either.Error -> {
                    XMediatorLogger.warning(Category.loggerCategory) { "$logTag get adm with url $adm fail with error ${result.error.message}" }
                    // Every kind of fetch failure maps to the same code, 100101, and is told apart
                    // only by the message that the HttpError reports.
                    callback(error(AdapterLoadError.RequestFailed(100101, result.error.message)))
                }
            }
        }
    }
}
