package com.drabenex.xmediator.core.api.entities

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * Signals an opportunity to show an ad of the given [adType], so that XMediator
 * can attempt to have a ready-to-show ad prepared beforehand. Note that the
 * existence of a ready-to-show ad prepared beforehand is not guaranteed by XMediator.
 *
 * @property adType The type of Ad that will be shown to the User.
 * @property adSpace The optional adSpace over which this ad will be displayed.
 */
class AdOpportunityEvent(
    internal val adType: AdType,
    internal val adSpace: String?
) {

    /**
     * Each factory fixes the ad type and passes adSpace through unchanged, and adSpace may be
     * null. Only these three ad types can be built from outside the module.
     */
    companion object {

        /**
         * Creates an AppOpen Ad with [adSpace] if provided.
         * @see AdOpportunityEvent
         */
        @JvmStatic
        fun appOpen(adSpace: String?) = AdOpportunityEvent(adType = AdType.APP_OPEN, adSpace)

        /**
         * Creates an Interstitial Ad with [adSpace] if provided.
         * @see AdOpportunityEvent
         */
        @JvmStatic
        fun interstitial(adSpace: String?) = AdOpportunityEvent(adType = AdType.INTERSTITIAL, adSpace)

        /**
         * Creates a Rewarded Ad with [adSpace] if provided.
         * @see AdOpportunityEvent
         */
        @JvmStatic
        fun rewarded(adSpace: String?) = AdOpportunityEvent(adType = AdType.REWARDED, adSpace)
    }

    /**
     * Only adType and adSpace are printed. Equality stays by reference, since this is not a data
     * class.
     */
    override fun toString() = "AdOpportunityEvent(adType=$adType, adSpace=$adSpace)"
}
