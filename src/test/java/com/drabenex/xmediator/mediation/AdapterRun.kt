package com.drabenex.xmediator.mediation

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.drabenex.xmediator.core.di.DependencyContainer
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
import com.weldedor.android.xmediator.core.domain.context.DefaultActivityProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.lang.ref.WeakReference

/**
 * Drives a mediation network as the waterfall does: initialize, create an adapter for an
 * instance, load it, show it, and record what the adapter reports, one word per event.
 */
class AdapterRun(private val network: MediationNetwork) {
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val events = mutableListOf<String>()

    init {
        // Adapters run after the SDK has started with the game's activity, as the initializer does.
        DependencyContainer.activityProvider = DefaultActivityProvider(activity)
    }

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

    /** Loads, and when loaded shows (tapping the ad if asked); returns the events the adapter reported. */
    fun loadAndShow(adapter: InterstitialAdapter, tap: Boolean = false): List<String> {
        adapter.load()
        idle()
        if (adapter.isReady()) {
            adapter.show(activity)
            idle()
            if (tap) ShadowDialog.getLatestDialog()?.findViewById<View>(android.R.id.content)?.findText()?.performClick()
            closeAd()
        }
        return events.toList()
    }

    /**
     * The user closes the ad: the Close button of a test ad's dialog, or the screen of an SDK that
     * shows its ad in an activity of its own.
     */
    @Suppress("UNCHECKED_CAST")
    private fun closeAd() {
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            dialog.findViewById<View>(android.R.id.content)?.findButton("Close")?.performClick()
            idle()
        }
        val intent = shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity ?: return
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        val opened = Robolectric.buildActivity(screen, intent).setup()
        opened.get().finish()
        opened.pause().stop().destroy()
        idle()
    }

    private fun View.findText(): TextView? = when {
        this is TextView && this !is Button -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText() }
        else -> null
    }

    private fun View.findButton(text: String): Button? = when {
        this is Button && this.text == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findButton(text) }
        else -> null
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
            // A loaded machine may take seconds; the deadline is wall time, not loop turns.
            val deadline = System.currentTimeMillis() + 10_000
            while (result == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            return checkNotNull(result) { "no answer" }.getOrThrow()
        }
    }
}
