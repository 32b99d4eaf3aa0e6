/*
 * Simulates a banner ad for the debugging suite. On load, an AdSimulationLoadBehavior either
 * builds a colored, animated SimulatedBannerView and reports success through loadListener, or
 * passes a load error to that listener. Expiration runs through a SimulatedAdExpiration whose
 * callback goes through a ReplayOnceExpirationListener. It starts at load time, or at the view's
 * first attach when expirationOnPresent is set. With autoRefresh on, a PausableScheduler tied to
 * the view's shown state recolors the view, reports another load and then schedules the next
 * cycle. destroy() sets a volatile flag that the refresh path checks, and tears down the
 * scheduler, the expiration, the load behavior, the view hooks and the listeners.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline

import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.AdSimulationLoadBehavior
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.AdSimulationLoadParams
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.ReplayOnceExpirationListener
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.SimulatedAdExpiration
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.getExpirationInfo
import com.weldedor.android.xmediator.core.internal.PausableScheduler
import com.weldedor.android.xmediator.core.internal.ShownState
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.Volatile
import kotlinx.coroutines.c0_2
import kotlinx.coroutines.flow.map
import nk.l_2

internal class AdSimulationBannerAdapter(
    private val loadParams: AdSimulationLoadParams,
    private val context: Context,
    private val bannerSize: BannerSize,
) : BannerAdapter, Expirable {

    companion object {

        private val colors = listOf(
            R.color.com_weldedor_color_ad_simulation_1,
            R.color.com_weldedor_color_ad_simulation_2,
            R.color.com_weldedor_color_ad_simulation_3,
            R.color.com_weldedor_color_ad_simulation_4,
        )
        /**
         * Starts at the last index, so the first nextColor call returns colors[3] and stores 0,
         * and later calls return colors[0], colors[1] and so on.
         */
        private val colorIndex = AtomicInteger(colors.lastIndex)

        // Cycles through the simulation colors; the CAS loop keeps the rotation consistent across threads.
        internal fun nextColor(): Int {
            // Returns the color at the index it read and stores that index plus one, modulo the
            // list size; a failed compareAndSet rereads the index and tries again.
            while (true) {
                val current = colorIndex.get()
                val next = (current + 1) % colors.size
                if (colorIndex.compareAndSet(current, next)) return colors[current]
            }
        }
    }

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var networkImpressionAware = false
    override var view: View? = null

    private val replayOnceExpirationListener = ReplayOnceExpirationListener()
    /**
     * Kept on the replay listener instead of a field, so the expiration callback reaches whichever
     * listener is set when it fires.
     */
    override var expirationListener: AdapterExpirationListener?
        get() = replayOnceExpirationListener.delegate
        set(value) {
            replayOnceExpirationListener.delegate = value
        }
    private val simulatedExpiration = SimulatedAdExpiration(loadParams.expirationTime) {
        replayOnceExpirationListener.onExpired(getExpirationInfo(loadParams))
    }
    /**
     * Nullable so destroy can drop it and later load calls do nothing; the first lambda handles
     * success, the second failure.
     */
    private var loadBehavior: AdSimulationLoadBehavior? = AdSimulationLoadBehavior(
        loadParams,
        {
            val bannerView = SimulatedBannerView(context, bannerSize)

            // With expirationOnPresent, the expiration timer starts when the view is first
            // attached rather than at load.
            if (loadParams.expirationOnPresent) {
                bannerView.onFirstAttach = simulatedExpiration::schedule
            }
            bannerView.setColor(nextColor())
            bannerView.startAnimation()
            bannerView.setOnClickListener { clickedView ->
                val clickAnimation = AlphaAnimation(1f, 0.3f).apply {
                    duration = 100
                    repeatCount = 1
                    repeatMode = Animation.REVERSE
                }
                clickedView.startAnimation(clickAnimation)
                showListener?.onClicked()
            }

            // Must be set before startAutoRefresh, which reads view and returns early unless it is
            // a SimulatedBannerView.
            view = bannerView

            if (!loadParams.expirationOnPresent) {
                simulatedExpiration.schedule()
            }
            loadListener?.onLoaded(AdapterLoadInfo(subNetworkName = "sub_network_ad_simulation"))

            if (loadParams.autoRefresh) {
                startAutoRefresh()
            }
        },
        { error: AdapterLoadError ->
            loadListener?.onFailedToLoad(error)
        },
    )

    private var autoRefreshJob: PausableScheduler? = null

    @Volatile
    private var destroyed = false

    /**
     * Sets the flag first, so a refresh action or startAutoRefresh already running stops before
     * rescheduling; nulling loadBehavior makes any later load() do nothing.
     */
    override fun destroy() {
        destroyed = true
        autoRefreshJob?.stop()
        autoRefreshJob = null
        simulatedExpiration.destroy()
        expirationListener = null
        loadBehavior?.destroy()
        loadBehavior = null
        (view as? SimulatedBannerView)?.apply {
            stopAnimation()
            onFirstAttach = null
        }
        view?.setOnClickListener(null)
        view = null
        loadListener = null
        showListener = null
    }

    override fun load() {
        loadBehavior?.load()
    }

    private fun startAutoRefresh() {
        if (destroyed) return
        // Without a simulated view there is nothing to refresh, so no scheduler is created.
        val bannerView = view as? SimulatedBannerView ?: return
        // Stops the previous scheduler, so only one refresh chain exists at a time.
        autoRefreshJob?.stop()
        // The flow argument is true only while the view's state is ShownState.Shown; each
        // scheduler gets a random id.
        val scheduler = PausableScheduler(
            c0_2.f() + l_2.a,
            "AdSimulationBannerAutoRefresh",
            UUID.randomUUID().toString(),
            bannerView.beingShownFlow.map { it == ShownState.Shown },
        )
        // Each run recolors the existing view, restarts expiration when it is timed from load,
        // reports a fresh load, then calls startAutoRefresh to build the scheduler for the next
        // cycle.
        scheduler.scheduledAction = {
            if (!destroyed) {
                (view as? SimulatedBannerView)?.refreshVisuals(nextColor())
                if (!loadParams.expirationOnPresent) {
                    simulatedExpiration.schedule()
                }
                loadListener?.onLoaded(AdapterLoadInfo(subNetworkName = "sub_network_ad_simulation"))
                startAutoRefresh()
            }
        }
        // The next refresh is due after loadParams.refreshTime.
        scheduler.schedule(loadParams.refreshTime)
        autoRefreshJob = scheduler
        // destroy() may have run on another thread while the scheduler was being set up
        if (destroyed) {
            scheduler.stop()
            autoRefreshJob = null
        }
    }
}
