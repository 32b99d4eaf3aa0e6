package com.drabenex.xmediator.mediation.unity.infrastructure

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.unity.utils.loggerCategory

class AdStringServiceDefault {

    private val adStringRepository: AdStringRepositoryDefault = AdStringRepositoryDefault()

    fun getAdString(url: String, callback: (Result<String>) -> Unit) {
        XMediatorLogger.info(Category.loggerCategory) { "Requesting ad string: $url" }
        // The shared repository cancels any earlier pending request, whose callback then never
        // arrives.
        adStringRepository.getAdString(url) { result ->
            XMediatorLogger.info(Category.loggerCategory) { "Ad string request finished for $url, success: ${result.isSuccess}" }
            // Runs on the main thread, passing the result on unchanged.
            callback(result)
        }
    }
}
