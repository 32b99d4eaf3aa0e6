/*
 * Base for chain links that build PrebidMobileLoadParams from one key of the nested
 * "custom_targeting" map. Subclasses supply that key and a factory for the bid markup wrapper. If
 * the key holds a value, create returns success. Otherwise the same arguments go to nextCreator.
 * For example, {"custom_targeting": {"bid_adm": "x"}} succeeds in the "bid_adm" link, while the
 * "bid_adm_url" link passes it on.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.prebid_mobile.domain.BidAdm
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PrebidMobileLoadParams

internal abstract class LoadParamsSuccess : LoadParamsChain {

    override lateinit var nextCreator: LoadParamsChain
    /**
     * Overwritten on every create call, so createBidAdm sees the tag of the current request.
     */
    lateinit var logTag: String

    override fun create(
        logTag: String, customTargeting: Map<String, Any>?, testMode: Boolean
    ): Either<AdapterLoadError, PrebidMobileLoadParams> {
        this.logTag = logTag

        val addParams = customTargeting
            ?.get("custom_targeting")
            ?.let { it as? Map<*, *> }
        // Any value under the key that is not a String throws ClassCastException here instead of
        // falling through. A missing or non-map "custom_targeting" yields null.
        val bidAdmRaw = if (customTargeting?.get("custom_targeting") == null || addParams == null) null
        else addParams[getKey()] as String?

        return if (bidAdmRaw != null && customTargeting != null) {
            val extras = customTargeting["custom_targeting"] as Map<*, *>

            val mode = customTargeting["test"]?.toString()?.toBoolean()
            // An absent "vast_strategy" becomes an empty string; other values are turned into a
            // string with toString.
            val strategy = customTargeting["vast_strategy"]?.toString() ?: ""
            val bidAdm = extras[getKey()] as String
            val loadParams =
                PrebidMobileLoadParams(createBidAdm(bidAdm), testMode, strategy)
            return success(loadParams)
        } else {
            // Also taken when customTargeting itself is null, so a later link must handle the null
            // map.
            nextCreator.create(logTag, customTargeting, testMode)
        }
    }

    abstract fun createBidAdm(bidAdm: String): BidAdm

    abstract fun getKey(): String
}
