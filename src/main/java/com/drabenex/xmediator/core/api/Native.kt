package com.drabenex.xmediator.core.api

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.adrepository.entities.toAdCacheType
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.native_.NativeAdapter
import com.drabenex.xmediator.core.domain.native_.NativeComponent
import com.drabenex.xmediator.core.domain.native_.NativeLayout
import com.drabenex.xmediator.core.domain.native_.NativeRenderConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.toLoadResult
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A native ad of one placement. A load runs the placement's waterfall; a show draws the loaded ad
 * into the app's layout, put in the given container.
 */
class Native private constructor(private val placementId: String) {
    enum class Size { STANDARD, COMPACT }

    interface Listener {
        fun onLoaded(result: LoadResult)
        fun onFailedToLoad(error: LoadError, result: LoadResult?)
        fun onShowed()
        fun onFailedToShow(error: ShowError)
        fun onClicked()
        fun onImpression(data: ImpressionData)
        fun onDismissed()
    }

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun createFrom(placementId: String, cachingEnabled: Boolean, sdkInterface: SdkInterface): Native = Native(placementId)
    }

    var listener: Listener? = null

    var isReady: Boolean = false
        private set

    private var loaded: Pair<NativeAdapter, InternalLoadResult>? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun performLoad() {
        scope.launch {
            val fetcher = DependencyContainer.createAdFetcher(AdType.NATIVE.toAdCacheType(null))
            when (val result = fetcher.fetchAd(AdLoadData(placementId, CustomProperties()))) {
                is Either.Success -> {
                    loaded = result.value.loadable as NativeAdapter to result.value.outcome
                    isReady = true
                    listener?.onLoaded(result.value.outcome.toLoadResult())
                }
                is Either.Error -> when (val error = result.error) {
                    is WaterfallError.NoFill -> listener?.onFailedToLoad(LoadError.NoFill, error.loadResult.toLoadResult())
                    is WaterfallError.RequestError -> listener?.onFailedToLoad(LoadError.RequestFailed(error.httpError), null)
                    else -> listener?.onFailedToLoad(LoadError.NoFill, null)
                }
            }
        }
    }

    /**
     * Draws the loaded ad; shouldIlRefresh asks for a new ad to be loaded once this one is shown.
     */
    fun show(container: ViewGroup, renderConfiguration: NativeRenderConfiguration, adSpaceName: String?, shouldIlRefresh: Boolean) {
        val (adapter, outcome) = loaded ?: return run { listener?.onFailedToShow(ShowError.NotRequested) }
        val view = inflate(container, renderConfiguration.layout) ?: return run { listener?.onFailedToShow(ShowError.ShowFailed(100600)) }
        adapter.showListener = object : AdapterShowListener {
            override fun onShowed() { listener?.onShowed() }
            override fun onFailedToShow(adapterShowError: AdapterShowError) {
                val failed = adapterShowError as AdapterShowError.ShowFailed
                listener?.onFailedToShow(ShowError.ShowFailed(failed.adapterCode, failed.errorName))
            }
            override fun onClicked() { listener?.onClicked() }
            override fun onDismissed() { listener?.onDismissed() }
            override fun onNetworkImpression() {
                ImpressionData.from(outcome.toLoadResult(), placementId, adSpaceName)?.let { listener?.onImpression(it) }
            }
            override fun onNetworkImpression(info: AdapterImpressionInfo) = onNetworkImpression()
        }
        scope.launch {
            when (val rendered = adapter.render(view, adSpaceName)) {
                is Either.Error -> adapter.showListener?.onFailedToShow(rendered.error)
                is Either.Success -> {
                    container.removeAllViews()
                    container.addView(rendered.value.view)
                    isReady = false
                    if (loaded?.first === adapter) loaded = null
                    adapter.showListener?.onShowed()
                    adapter.showListener?.onNetworkImpression()
                    if (shouldIlRefresh) performLoad()
                }
            }
        }
    }

    fun destroy() {
        scope.cancel()
        loaded = null
        isReady = false
    }

    /**
     * The app's layout, with each of its components found by id.
     */
    private fun inflate(container: ViewGroup, layout: NativeLayout): NativeView? = when (layout) {
        is NativeLayout.LayoutResource -> (LayoutInflater.from(container.context).inflate(layout.layoutResId, null, false) as? ViewGroup)?.let { root ->
            NativeView(root).apply {
                layout.componentsResId.forEach { (component, id) ->
                    val found = root.findViewById<View>(id)
                    when (component) {
                        NativeComponent.TITLE_LABEL -> title = found as? TextView
                        NativeComponent.BODY_LABEL -> body = found as? TextView
                        NativeComponent.ADVERTISER_LABEL -> advertiser = found as? TextView
                        NativeComponent.ICON_IMAGE_VIEW -> icon = found as? ImageView
                        NativeComponent.OPTIONS_VIEW -> options = found as? ViewGroup
                        NativeComponent.MEDIA_VIEW -> media = found as? ViewGroup
                        NativeComponent.CALL_TO_ACTION_BUTTON -> callToAction = found as? Button
                        NativeComponent.STAR_RATING_VIEW -> starRating = found as? ViewGroup
                        NativeComponent.STORE_LABEL -> store = found as? TextView
                        NativeComponent.PRICE_LABEL -> price = found as? TextView
                        NativeComponent.AD_BADGE -> adBadge = found
                    }
                }
            }
        }
    }
}
