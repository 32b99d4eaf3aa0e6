/*
 * Passes the outcome of a Moloco banner load on to the mediation BannerAdListener. On success it
 * reports the Banner view and layout params it was built with. On failure it logs the Moloco code
 * and description, sorts the Moloco error type into a mediation error category, and passes the
 * numeric code through unchanged.
 */
package com.ironsource.adapters.moloco.banner

import android.widget.FrameLayout
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError

class MolocoBannerLoadListener(
    private val listener: BannerAdListener,
    private val layoutParams: FrameLayout.LayoutParams,
    private val bannerAdView: Banner
) : AdLoad.Listener {

    /**
     * The MolocoAd argument is ignored; the view reported is the Banner given at construction, so
     * this listener has to be built with the same Banner that is being loaded.
     */
    override fun onAdLoadSuccess(molocoAd: MolocoAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdLoadSuccess(bannerAdView, layoutParams)
    }

    override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
        val errorCode = molocoAdError.errorType.errorCode
        IronLog.ADAPTER_CALLBACK.error(
            String.format(
                "Failed to load, errorCode = %s, errorMessage = %s",
                errorCode,
                molocoAdError.description
            )
        )

        // Only AD_LOAD_FAILED counts as no fill; every other Moloco error type is reported as
        // internal, and the original code and description still go with it.
        val errorType =  when(molocoAdError.errorType) {
            MolocoAdError.ErrorType.AD_LOAD_FAILED -> AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
            else -> AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
        }
        listener.onAdLoadFailed(errorType, errorCode, molocoAdError.description)
    }
}
