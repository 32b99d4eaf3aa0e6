/*
 * Wraps one loaded banner ad from a network adapter and carries it from the moment it is shown
 * until it is torn down, turning the adapter's show and impression events into listener callbacks
 * and tracking events. start() reports the load, hooks up the show listener, starts the AdNotifier
 * session and expiration, then counts the impression through either an ImpressionNotifier or the
 * ViewabilityTracker, chosen by a toggle. Both paths end in listener impression callbacks, and
 * resetState tears down whichever tracker is live. destroy() detaches listeners and destroys the
 * adapter, except when a network-refreshed banner only goes to background.
 */
package com.weldedor.android.xmediator.core.banner

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.api.useImpressionCallback
import com.drabenex.xmediator.core.domain.banner.AdSpaceUpdatable
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.getNetworkIdOrNull
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.internal.AdData
import com.weldedor.android.xmediator.core.internal.AdDetails
import com.weldedor.android.xmediator.core.internal.AdExtrasBuilder
import com.weldedor.android.xmediator.core.internal.AdFlowFactory
import com.weldedor.android.xmediator.core.internal.AdNotifier
import com.weldedor.android.xmediator.core.internal.AdNotifierFactory
import com.weldedor.android.xmediator.core.internal.AdSource
import com.weldedor.android.xmediator.core.internal.BannerShowListener
import com.weldedor.android.xmediator.core.internal.ConfigurationResolver
import com.weldedor.android.xmediator.core.internal.DefaultImpressionNotifierFactory
import com.weldedor.android.xmediator.core.internal.DefaultImpressionStrategy
import com.weldedor.android.xmediator.core.internal.DispatcherProvider
import com.weldedor.android.xmediator.core.internal.ExpirationHandler
import com.weldedor.android.xmediator.core.internal.ImpressionDataPublisher
import com.weldedor.android.xmediator.core.internal.ImpressionError
import com.weldedor.android.xmediator.core.internal.ImpressionErrors
import com.weldedor.android.xmediator.core.internal.ImpressionNotifier
import com.weldedor.android.xmediator.core.internal.ImpressionNotifierFactory
import com.weldedor.android.xmediator.core.internal.ImpressionNotifierListener
import com.weldedor.android.xmediator.core.internal.ImpressionResult
import com.weldedor.android.xmediator.core.internal.ImpressionStrategy
import com.weldedor.android.xmediator.core.internal.ImpressionSuccess
import com.weldedor.android.xmediator.core.internal.NetworkRefresh
import com.weldedor.android.xmediator.core.internal.NetworkRefreshLoadListener
import com.weldedor.android.xmediator.core.internal.SessionHandleFactory
import com.weldedor.android.xmediator.core.internal.ViewabilityTracker
import com.weldedor.android.xmediator.core.internal.toLoadResult
import kotlinx.coroutines.CoroutineScope

/**
 * banner, adData and adSource stay fixed for the object's life while adapter may be swapped;
 * listener reads and writes go straight through to banner.listener.
 */
class BannerAd(
    internal val banner: Banner,
    internal var adapter: BannerAdapter,
    private val adSource: AdSource?,
    private val adData: AdData,
    private val logger: AdTypeLogger,
    adOpportunityTrackerFactory: AdNotifierFactory,
    adFlowFactory: AdFlowFactory,
    impressionStrategy: ImpressionStrategy = DefaultImpressionStrategy(),
    private val resolver: ConfigurationResolver,
    private val impressionFactory: ImpressionNotifierFactory = DefaultImpressionNotifierFactory(logger, resolver),
    sessionHandleFactory: SessionHandleFactory,
    adExtrasBuilder: AdExtrasBuilder,
    private val expirationHandler: ExpirationHandler
) {

    /**
     * Setting this updates the live impression notifier's ad unit and, when real-time updates are
     * toggled on, any AdSpaceUpdatable adapter; the backing field is written last, so the getter
     * returns the old value until the setter finishes.
     */
    var adSpace: String? = null
        set(adSpace) {
            impressionNotifier?.adUnitId = adSpace

            if (XMediatorToggles.isBannerAdSpaceRealTimeUpdateEnabled()) {
                // Copying the var property into a local lets the compiler smart-cast it to
                // AdSpaceUpdatable.
                val adapter = adapter
                if (adapter is AdSpaceUpdatable) {
                    adapter.updateAdSpace(adSpace)
                }
            }

            field = adSpace
        }

    /**
     * Null until startImpressionNotifier builds one, and set back to null by every resetState.
     */
    internal var impressionNotifier: ImpressionNotifier? = null

    /**
     * Becomes true in start(), and nothing in this class sets it back to false.
     */
    var isReady: Boolean = false
        private set

    /**
     * Drives the viewability-based impression path; resetState changes its timer and jobs
     * directly.
     */
    private val loader: ViewabilityTracker
    internal val adNotifier: AdNotifier

    init {
        // The tracker's scope and the tracker share one dispatcher provider
        val dispatchers = DispatcherProvider()
        // The tracker's coroutines run on the main dispatcher and are tied to the banner's uuid.
        loader = ViewabilityTracker(CoroutineScope(dispatchers.mainLazy.value), dispatchers, banner.uuid)
        // The one AdNotifier for this ad: start() fills in its timing and session, and impressions
        // and show errors are reported through it.
        adNotifier = adOpportunityTrackerFactory.create(AdDetails(adData), null)

        // With the configuration toggle on, the ad's own refresh type decides; otherwise a
        // per-network toggle does. In both cases the adapter gets a NetworkRefreshLoadListener,
        // and destroy() checks the same two conditions.
        if (XMediatorToggles.isNetworkAutorefreshConfigurationEnabled()) {
            if (adData.adConfiguration.refreshType == NetworkRefresh) {
                val loadListener = NetworkRefreshLoadListener(banner, adapter, adData, logger, adFlowFactory, sessionHandleFactory, adExtrasBuilder)
                adapter.setLoadListener(loadListener)
            }
        } else if (XMediatorToggles.autorefreshNetworkSdkEnabled(adData.getNetworkIdOrNull())) {
                val loadListener = NetworkRefreshLoadListener(banner, adapter, adData, logger, adFlowFactory, sessionHandleFactory, adExtrasBuilder)
                adapter.setLoadListener(loadListener)
            }
    }

    /**
     * Used only by the ImpressionNotifier path; it forwards each impression to whatever listener
     * is set at the moment it fires.
     */
    private val impressionNotifierListener = object : ImpressionNotifierListener {
        override fun notifyImpression(data: ImpressionData) {
            listener?.onImpression(data)
        }
    }

    var listener: Banner.Listener?
        get() = banner.listener
        set(listener) {
            banner.listener = listener
        }

    /**
     * timeToTakeInMilliseconds may be null and is stored unchanged as timeToLoad. The show
     * listener is attached before impression tracking starts, and startTime is stamped just before
     * the session begins.
     */
    fun start(timeToTakeInMilliseconds: Long?) {
        isReady = true
        HealthCheck.adShown(SdkInterface.Simplified, adData.placementId, adData.adType, adSpace)
        val loadResult = adData.toLoadResult()
        listener?.onLoaded(loadResult)

        adapter.setShowListener(BannerShowListener(banner, this, adData, logger, resolver))
        adNotifier.timeToLoad = timeToTakeInMilliseconds
        adNotifier.startTime = adNotifier.clock.now()
        adNotifier.session.start()

        scheduleAdExpiration()

        // Exactly one impression path runs: the notifier path when the toggle is on, otherwise the
        // viewability tracker.
        if (XMediatorToggles.getBannerNetworkMissingImpression()) {
            startImpressionNotifier(adNotifier)
        } else {
            // Goes through the setter, so the notifier's ad unit and an updatable adapter also
            // receive the banner's ad space.
            adSpace = banner.adSpace
            // Tracking is skipped only when the impression callback is in use and the adapter
            // reports impressions itself; if either condition is false, tracking starts.
            if (useImpressionCallback(adData, resolver).not() || adapter.networkImpressionAware.not()
            ) {
                startImpressionTracking()
            }
        }
    }

    /**
     * fromBackground only matters for network-refreshed banners: when it is true the adapter stays
     * alive and its expiration stays scheduled, but its listeners are still removed and the
     * session still ends.
     */
    fun destroy(fromBackground: Boolean = false) {
        adapter.setShowListener(null)
        adapter.setLoadListener(null)
        adNotifier.session.end()
        // The adapter is kept alive when the network refreshes it on its own and the app went to background
        val stopRefresh = if (XMediatorToggles.isNetworkAutorefreshConfigurationEnabled()) {
            adData.adConfiguration.refreshType == NetworkRefresh && fromBackground
        } else {
            XMediatorToggles.autorefreshNetworkSdkEnabled(adData.getNetworkIdOrNull()) && fromBackground
        }

        // Expiration is cancelled only when banner expiration is toggled on, matching
        // scheduleAdExpiration, and always before the adapter is destroyed.
        if (stopRefresh.not()) {
            if (XMediatorToggles.isAdExpirationBannerEnabled()) {
                expirationHandler.cancel(this.adapter)
            }
            adapter.destroy()
        }

        // Runs on both branches, so tracker jobs and the impression notifier are cleared on every
        // destroy.
        resetState()
    }

    /**
     * True only while an impression notifier exists and its current tracker reports active; with
     * no notifier or no tracker it is false.
     */
    fun waitingToFinish(): Boolean =
        impressionNotifier?.activeImpressionTracker?.isActive ?: false

    /**
     * Clears any earlier tracking first, then resolves the configuration for the winning network.
     */
    private fun startImpressionTracking() {
        XMediatorLogger.debug(Category.Banner) { "Banner viewability enabled" }

        resetState()

        // Uses the ad success's adapter alias, network id and sub-network when one exists;
        // otherwise falls back to the default configuration for the ad type.
        val configId = adData.getAdSuccess()?.let { adSuccess ->
            resolver.resolveConfiguration(adData.adType, adSuccess.instance.adapterAlias, adSuccess.getNetworkId(), adSuccess.instance.subNetwork)
        } ?: resolver.resolveDefaultConfiguration(adData.adType)

        // With no source, tracking never starts and this path reports no impression.
        val adSource = adSource
        if (adSource == null) {
            XMediatorLogger.warning(Category.Banner) { "Viewable is null" }
            return
        }

        // The outcome arrives later through handleImpressionResult.
        loader.startTracking(adSource, configId, ::handleImpressionResult)
    }

    private fun startImpressionNotifier(adNotifier: AdNotifier) {
        resetState()

        // The notifier is built with the default factory's logger and resolver
        val factory = impressionFactory as DefaultImpressionNotifierFactory
        // Reaching here requires impressionFactory to be a DefaultImpressionNotifierFactory, since
        // the cast above throws ClassCastException otherwise; each notifier gets its own
        // dispatcher provider and main-thread scope.
        val dispatchers = DispatcherProvider()
        val impressionNotifier = ImpressionNotifier(
            dispatchers,
            CoroutineScope(dispatchers.mainLazy.value),
            AdDetails(adData),
            adNotifier,
            banner.uuid,
            factory.logger,
            factory.resolver
        )
        // Stored before the source check, so a notifier exists even when tracking cannot start,
        // and resetState still clears it.
        this.impressionNotifier = impressionNotifier
        val adSource = adSource ?: run {
            XMediatorLogger.warning(Category.Banner) { "Viewable is null" }
            return
        }
        // The ad unit is taken from the banner; tracking then starts with this object's adSpace
        // and the adapter's own impression awareness.
        impressionNotifier.adUnitId = banner.adSpace
        this.impressionNotifier?.startTracking(
            adSource,
            impressionNotifierListener,
            this.adSpace,
            adapter.networkImpressionAware
        )
    }

    private fun handleImpressionResult(result: ImpressionResult) {
        when (result) {
            // A success is counted through notifyImpression, and the listener also receives
            // onNetworkImpression with a fresh load result.
            ImpressionSuccess -> {
                logger.log(Level.INFO) { "Impression result success." }
                notifyImpression(adData)
                listener?.onNetworkImpression(adData.toLoadResult())
            }

            is ImpressionError -> {
                logger.log(Level.WARN) {
                    "(lid:${adData.lifecycle.id}) Impression result error: code=${result.code}, message=${result.message}"
                }
                // Without the toggle an error is only logged; with it, the ad space is registered
                // first and then a ShowFailed carrying the tracker's code is reported.
                if (XMediatorToggles.getBannerImpressionErrorEnabled()) {
                    adNotifier.registerAdSpace(adSpace)
                    adNotifier.onShowError(ShowError.ShowFailed(result.code))
                }
            }
        }
    }

    /**
     * Registers the ad space, gets an impression id from the notifier and builds ImpressionData
     * from it; if that returns null, nothing is published and the listener is not called.
     */
    private fun notifyImpression(adData: AdData) {
        logger.log(Level.INFO) {
            "(lid:${adData.lifecycle.id}) Banner Impression - ${adData.summary()} - AdSpace: $adSpace"
        }
        adNotifier.registerAdSpace(adSpace)
        val impressionId = adNotifier.notifyImpression(null)
        val impressionData = ImpressionData.from(impressionId, adData.toLoadResult(), adData.placementId, adSpace, adData.adType)
        if (impressionData != null) {
            // The global publisher is only fed when something has subscribed to it.
            if (ImpressionDataPublisher.subscriber != null) {
                ImpressionDataPublisher.publish(impressionData)
            }
            listener?.onImpression(impressionData)
        }
    }

    /**
     * Runs before each tracking start and on destroy, so an old tracker never keeps running beside
     * a new one.
     */
    private fun resetState() {
        with(loader) {
            // When the tracker is inactive but still holds a timer job, its callback receives
            // CANCELLED before the job is dropped.
            if (!active && timerJob != null) {
                callback?.invoke(ImpressionErrors.CANCELLED)
            }

            timer?.timer = 0L
            timerJob?.cancel()
            timerJob = null

            visibilityJob?.cancel()
            visibilityJob = null
        }

        // The notifier's impression info is cleared and its active tracker stopped before the
        // reference itself is dropped.
        impressionNotifier?.apply {
            impressionInfo = null
            activeImpressionTracker?.stop()
            activeImpressionTracker = null
        }

        impressionNotifier = null
    }

    private fun scheduleAdExpiration() {
        if (XMediatorToggles.isAdExpirationBannerEnabled().not()) {
            return
        }

        // Keyed by the current adapter, the same object destroy() cancels; the expiry callback
        // does nothing here.
        expirationHandler.schedule(this.adapter, adData) { }
    }
}
