/*
 * Stand-in for the BidMachine SDK's public API (io.bidmachine), the members that the mediation's
 * stack adapters call. There is no BidMachine server: an ad request's auction is won, at the
 * stand-in's one price, once the SDK is initialized with a seller id, for a non-empty placement
 * (the seller's own when the request names none); the won request's ad is the test ad of
 * stubs/test-ad-screen. The privacy and targeting settings are kept, as the SDK keeps them for its
 * requests.
 */
package io.bidmachine

import android.content.Context

object BidMachine {
    internal var sellerId: String? = null
    internal val settings = mutableMapOf<String, Any?>()

    @JvmStatic
    fun initialize(context: Context, sellerId: String) {
        this.sellerId = sellerId
    }

    @JvmStatic
    fun isInitialized(): Boolean = sellerId != null

    @JvmStatic
    fun setTestMode(testMode: Boolean) { settings["test"] = testMode }

    @JvmStatic
    fun setLoggingEnabled(enabled: Boolean) { settings["logging"] = enabled }

    @JvmStatic
    fun setTargetingParams(targetingParams: TargetingParams) { settings["targeting"] = targetingParams }

    @JvmStatic
    fun setSubjectToGDPR(subjectToGDPR: Boolean) { settings["gdpr"] = subjectToGDPR }

    @JvmStatic
    fun setConsentConfig(hasConsent: Boolean, consentString: String?) { settings["consent"] = hasConsent to consentString }

    @JvmStatic
    fun setUSPrivacyString(usPrivacyString: String) { settings["us_privacy"] = usPrivacyString }

    @JvmStatic
    fun setCoppa(coppa: Boolean) { settings["coppa"] = coppa }
}

class TargetingParams {
    var storeUrl: String? = null
        private set

    fun setStoreUrl(storeUrl: String): TargetingParams = apply { this.storeUrl = storeUrl }
}

enum class AdContentType { All, Static, Video }
