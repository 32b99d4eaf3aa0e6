/*
 * Loads a Moloco banner in two stages: load picks a creation call from the banner size, then
 * Moloco calls invoke. On success, invoke stores the banner, loads loadParams.adm into it and
 * attaches show callbacks. The adapter is itself the creation callback, which is why it implements
 * the function type. Load results go to loadListener and show events to showListener; each
 * listener is read when an event fires, so one set later still receives later events, while a null
 * listener drops them.
 */
package com.drabenex.xmediator.mediation.moloco.adapter.mediation

import android.app.Activity
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.moloco.entities.MolocoAdapter
import com.drabenex.xmediator.mediation.moloco.entities.MolocoLoadParams
import com.drabenex.xmediator.mediation.moloco.utils.loggerCategory
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import java.lang.ref.WeakReference

class MolocoBannerAdapter(
    private val loadParams : MolocoLoadParams,
    private val bannerSize : BannerSize,
    private val activityWeakReference : WeakReference<Activity>
) : BannerAdapter, (Banner?, MolocoAdError.AdCreateError?) -> Unit {
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    /**
     * Never changed by this adapter, so it stays false.
     */
    override var   networkImpressionAware : Boolean = false
    /**
     * Set to the created banner in invoke, so it is non-null once creation succeeds, even if the
     * content load later fails.
     */
    override var view: View? = null

    /**
     * Kept so destroy can detach and release it; stays null if creation failed or load was never
     * called.
     */
    private var banner : Banner? = null

    override fun destroy()
    {
        XMediatorLogger.debug(Category.loggerCategory) { "Adapter destroy() called" }

        // The show listener is detached before destroy; with no banner, both calls do nothing.
        banner?.setAdShowListener(null)
        banner?.destroy()
    }

    override fun load()
    {
        XMediatorLogger.debug(Category.loggerCategory) { "Adapter load() called" }

        // Only the activity's presence is checked; the activity itself is never passed to Moloco.
        if (activityWeakReference.get() == null)
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null,"MISSING_ACTIVITY"))
        else
            if (bannerSize == BannerSize.Mrec)
                // Mrec uses createMREC, Tablet uses createBannerTablet, and every other size falls
                // back to createBanner, each calling invoke when done.
                Moloco.createMREC(MolocoAdapter.adapterName,loadParams.adUnitId,null,this)
            else
                if (bannerSize == BannerSize.Tablet)
                    Moloco.createBannerTablet (MolocoAdapter.adapterName, loadParams.adUnitId, null, this)
                else
                    Moloco.createBanner(MolocoAdapter.adapterName,loadParams.adUnitId,null,this)
    }

    override fun invoke( createdBanner : Banner? , error : MolocoAdError.AdCreateError? )
    {
        if (createdBanner == null)
        {
            // Without a Moloco error, the failure reports -100, UNKNOWN_ERROR and the generic
            // description.
            val code        = error?.errorCode        ?: -100
            val name        = error?.name             ?: "UNKNOWN_ERROR"
            val description = error?.description      ?: "Moloco didn't return specific error"

            XMediatorLogger.info(Category.loggerCategory, MolocoCreateFailureMessage(loadParams.adUnitId, code, description, 0))

            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(code, name, description))
        }
        else
        {
            XMediatorLogger.debug(Category.loggerCategory) { "Banner created successfully" }

            banner = createdBanner
            // Load failures use the error type's ordinal as the code, unlike creation failures,
            // which use errorCode.
            createdBanner.load(loadParams.adm,object : AdLoad.Listener
            {
                override fun onAdLoadFailed(adLoadError: MolocoAdError)
                {
                    XMediatorLogger.info(Category.loggerCategory, MolocoErrorDescription(adLoadError, 0))

                    loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(adLoadError.errorType.ordinal,adLoadError.errorType.name,adLoadError.description))
                }

                override fun onAdLoadSuccess(ad: MolocoAd)
                {
                    XMediatorLogger.debug(Category.loggerCategory) { "onAdLoadSuccess" }

                    loadListener?.onLoaded(AdapterLoadInfo())
                }
            })
            // Show events are wired right after the load call starts; clicks, hides and show
            // failures go to showListener.
            banner?.setAdShowListener(object : BannerAdShowListener
            {
                override fun onAdClicked( ad: MolocoAd )
                {
                    XMediatorLogger.debug(Category.loggerCategory) { "onAdClicked" }

                    showListener?.onClicked()
                }

                override fun onAdHidden( ad: MolocoAd )
                {
                    XMediatorLogger.debug(Category.loggerCategory) { "onAdHidden" }

                    showListener?.onDismissed()
                }

                override fun onAdShowFailed( adShowError: MolocoAdError )
                {
                    XMediatorLogger.error(Category.loggerCategory, MolocoErrorDescription(adShowError, 1))

                    // Show failures carry the error type's ordinal and name but no description.
                    showListener?.onFailedToShow(AdapterShowError.ShowFailed(adShowError.errorType.ordinal,adShowError.errorType.name))
                }

                override fun onAdShowSuccess(ad: MolocoAd)
                {
                    // A successful show is only logged and forwards nothing to showListener.
                    XMediatorLogger.debug(Category.loggerCategory) { "onAdShowSuccess" }
                }
            })

            view = banner
        }
    }
}
