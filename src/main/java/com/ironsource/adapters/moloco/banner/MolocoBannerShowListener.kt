/*
 * Passes Moloco banner show events on to the mediation banner listener. A successful show is
 * reported as the ad opening, and a click as a click. Show failures and hides are only logged. The
 * class holds no state other than the wrapped listener.
 */
package com.ironsource.adapters.moloco.banner

import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.logger.IronLog
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError

class MolocoBannerShowListener(
    private val listener: BannerAdListener
) : BannerAdShowListener {
    override fun onAdShowSuccess(molocoAd: MolocoAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // The mediation layer learns that a banner has opened only through Moloco's show success.
        listener.onAdOpened()
    }

    override fun onAdShowFailed(molocoAdError: MolocoAdError) {
        IronLog.ADAPTER_CALLBACK.error(
            String.format(
                "Failed to show, errorCode = %s, errorMessage = %s",
                MolocoAdError.ErrorType.AD_SHOW_ERROR.errorCode,
                molocoAdError.description
            )
        )
    }

    override fun onAdClicked(molocoAd: MolocoAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onAdHidden(molocoAd: MolocoAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }
}
