package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError

/** A fullscreen ad's listener for tests: adds each callback to [events] in order and keeps the last load's result. */
class RecordingListener(private val events: MutableList<String>) : Rewarded.Listener, Interstitial.Listener {
    var loaded: LoadResult? = null

    override fun onLoaded(result: LoadResult) { loaded = result; events += "loaded" }
    override fun onFailedToLoad(error: LoadError, loadResult: LoadResult?) { loaded = loadResult; events += "failedToLoad $error" }
    override fun onShowed() { events += "showed" }
    override fun onImpression(impressionData: ImpressionData) { events += "impression" }
    override fun onDismissed() { events += "dismissed" }
    override fun onFailedToShow(error: ShowError) { events += "failedToShow $error" }
    override fun onEarnedReward() { events += "rewarded" }
}
