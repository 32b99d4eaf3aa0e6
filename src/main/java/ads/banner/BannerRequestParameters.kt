/*
 * Banner-specific request parameters. The banner size is fixed once at construction and then used
 * for two things: validating an incoming placement in checkPlacement, and deciding in
 * isParametersMatched whether another parameters object can pair with this one. checkPlacement
 * returns an error for the first rule that fails, or null if the placement passes.
 */
package ads.banner

import com.explorestack.protobuf.adcom.Placement

import io.bidmachine.AdFormat
import io.bidmachine.AdPlacementConfig
import io.bidmachine.AdRequestParameters
import io.bidmachine.BannerAdSize

import errors.BaseError

class BannerRequestParameters(
    adPlacementConfig: AdPlacementConfig
) : AdRequestParameters(adPlacementConfig) {

    /**
     * Falls back to BannerAdSize.Banner when the configured format is not a banner, so a size is
     * always available to both checks.
     */
    val bannerAdSize: BannerAdSize = run {
        val adFormat = adPlacementConfig.adFormat
        if (adFormat is AdFormat.Banner) {
            adFormat.bannerAdSize
        } else {
            BannerAdSize.Banner
        }
    }

    override fun checkPlacement(placement: Placement): BaseError? {
        val size = bannerAdSize
        val displayPlacement = placement.display
        // The checks run in order: default instance, then the interstitial flag, then size. Only
        // the first failure is reported, so a default instance never reaches the size check.
        return when {
            displayPlacement == Placement.DisplayPlacement.getDefaultInstance() -> BaseError.create("DisplayPlacement must not be a default instance")
            displayPlacement.instl -> BaseError.create("It's is not banner placement. 'Instl' parameter in placement - true")
            !size.isSuitable(
                displayPlacement.w,
                displayPlacement.h
            ) -> BaseError.create(
                "Incorrect DisplayPlacement size. Current size - ${size.width}x${size.height}, placement size - ${displayPlacement.w}x${displayPlacement.h}"
            )
            else -> null
        }
    }

    override fun isParametersMatched(adRequestParameters: AdRequestParameters): Boolean {
        // The base-class match and the type check must both pass. A non-banner object returns
        // false even when the base match succeeds.
        if (super.isParametersMatched(adRequestParameters)) {
            if (adRequestParameters is BannerRequestParameters) {
                return bannerAdSize.isSuitable(adRequestParameters.bannerAdSize)
            }
        }

        return false
    }
}
