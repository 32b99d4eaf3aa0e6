package com.drabenex.xmediator.mediation

import android.app.Activity
import android.os.Looper
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

/**
 * Drives a mediation network as the waterfall does: initialize, create an adapter for an
 * instance, load it, show it, and record what the adapter reports, one word per event.
 */
class AdapterRun(private val network: MediationNetwork) {
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val events = mutableListOf<String>()

    private val loadListener = object : LoadableListener {
        override fun onLoaded(creativeId: String?) { events += "loaded" }
        override fun onLoaded(info: AdapterLoadInfo) { events += "loaded" }
        override fun onFailedToLoad(error: AdapterLoadError) { events += "failed" }
    }

    private val showListener = object : AdapterShowListener {
        override fun onShowed() { events += "showed" }
        override fun onFailedToShow(adapterShowError: AdapterShowError) { events += "showFailed" }
        override fun onClicked() { events += "clicked" }
        override fun onDismissed() { events += "dismissed" }
        override fun onNetworkImpression() { events += "impression" }
        override fun onNetworkImpression(info: AdapterImpressionInfo) { events += "impression" }
    }

    private val rewardListener = object : RewardListener {
        override fun onEarnReward() { events += "rewarded" }
    }

    fun initialize(params: Map<String, Any?>): Either<AdapterLoadError, Unit> =
        await { network.initialize(params, activity.application, WeakReference(activity)) }

    fun rewarded(params: Map<String, Any?>): RewardedAdapter =
        ready(await { network.createRewardedAdapter(params, activity.application, WeakReference(activity)) })
            .also { it.rewardListener = rewardListener }

    fun interstitial(params: Map<String, Any?>): InterstitialAdapter =
        ready(await { network.createInterstitialAdapter(params, activity.application, WeakReference(activity)) })

    private fun <T : InterstitialAdapter> ready(created: Either<AdapterLoadError, T>): T {
        val adapter = (created as Either.Success).value
        adapter.loadListener = loadListener
        adapter.showListener = showListener
        return adapter
    }

    /** Loads, and when loaded shows; returns the events the adapter reported. */
    fun loadAndShow(adapter: InterstitialAdapter): List<String> {
        adapter.load()
        idle()
        if (adapter.isReady()) {
            adapter.show(activity)
            idle()
            closeAdScreen()
        }
        return events.toList()
    }

    /** An SDK that shows its ad in a screen of its own: the screen opens, then the user closes it. */
    @Suppress("UNCHECKED_CAST")
    private fun closeAdScreen() {
        val intent = shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity ?: return
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy()
        idle()
    }

    companion object {
        fun idle() {
            repeat(20) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
        }

        /** Runs a suspending call while the main looper turns, as the SDKs call back on it. */
        fun <T> await(block: suspend () -> T): T {
            var result: Result<T>? = null
            CoroutineScope(Dispatchers.Unconfined).launch { result = runCatching { block() } }
            repeat(200) {
                if (result == null) {
                    shadowOf(Looper.getMainLooper()).idle()
                    Thread.sleep(5)
                }
            }
            return checkNotNull(result) { "no answer" }.getOrThrow()
        }
    }
}
