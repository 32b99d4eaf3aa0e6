package com.drabenex.xmediator.core.api

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.adrepository.entities.toAdCacheType
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.toLoadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * A banner ad view of one placement. Each load runs the placement's waterfall and puts the loaded
 * network's view in [view]; its impression is reported once that view is on screen, unless the
 * network reports it itself.
 */
class Banner internal constructor(activity: Activity, private val placementId: String, val size: Size) {
    /**
     * The banner sizes: phone 320x50, tablet 728x90, MREC 300x250, or adaptive to the given
     * width, up to maxWidth.
     */
    sealed class Size(open val width: Int, open val height: Int) {
        object Phone : Size(320, 50)
        object Tablet : Size(728, 90)
        object Mrec : Size(300, 250)
        data class Adaptive(override val width: Int, override val height: Int, val maxWidth: Int? = null) : Size(width, height)
    }

    interface Listener {
        fun onLoaded(result: LoadResult)
        fun onFailedToLoad(error: LoadError, result: LoadResult?)
        fun onImpression(data: ImpressionData)
        fun onClicked()
    }

    var listener: Listener? = null

    var adSpace: String? = null

    /**
     * The container the loaded network's view is put in.
     */
    val view: FrameLayout = FrameLayout(activity)

    var isReady: Boolean = false
        private set

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var pendingAttach: View.OnAttachStateChangeListener? = null
    private val fetcher = DependencyContainer.createAdFetcher(AdType.BANNER.toAdCacheType(size))

    fun performLoad() {
        scope.launch {
            when (val result = fetcher.fetchAd(AdLoadData(placementId, CustomProperties()))) {
                is Either.Success -> present(result.value.loadable as BannerAdapter, result.value.outcome)
                is Either.Error -> when (val error = result.error) {
                    is WaterfallError.NoFill -> listener?.onFailedToLoad(LoadError.NoFill, error.loadResult.toLoadResult())
                    is WaterfallError.RequestError -> listener?.onFailedToLoad(LoadError.RequestFailed(error.httpError), null)
                    else -> listener?.onFailedToLoad(LoadError.NoFill, null)
                }
            }
        }
    }

    private fun present(adapter: BannerAdapter, outcome: InternalLoadResult) {
        val impression = { listener?.let { l -> ImpressionData.from(outcome.toLoadResult(), placementId, adSpace)?.let(l::onImpression) } }
        adapter.showListener = object : AdapterShowListener {
            override fun onShowed() = Unit
            override fun onFailedToShow(adapterShowError: AdapterShowError) = Unit
            override fun onClicked() { listener?.onClicked() }
            override fun onDismissed() = Unit
            override fun onNetworkImpression() { if (adapter.networkImpressionAware) impression() }
            override fun onNetworkImpression(info: AdapterImpressionInfo) = onNetworkImpression()
        }
        pendingAttach?.let { view.removeOnAttachStateChangeListener(it) }
        pendingAttach = null
        view.removeAllViews()
        adapter.view?.let { view.addView(it) }
        isReady = true
        listener?.onLoaded(outcome.toLoadResult())
        if (!adapter.networkImpressionAware) {
            if (view.isAttachedToWindow) impression() else view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    view.removeOnAttachStateChangeListener(this)
                    impression()
                }

                override fun onViewDetachedFromWindow(v: View) = Unit
            }.also { pendingAttach = it })
        }
    }
}
