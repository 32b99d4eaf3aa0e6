/*
 * Tracks one native ad through load, show, re-show and destroy as a state machine held in status.
 * load builds an AdSessionFactory, marks the ad as loading, and stores either the load error or
 * the loaded session. show branches on the current status. A loaded ad gets its layout inflated
 * and a new NativeShowListener attached to its NativeAdapter before rendering on the main
 * dispatcher, while an already shown ad reuses its stored listener to render into a fresh view.
 * Render failures detach the listeners, destroy the adapter and leave the ad in
 * NativeAdShowFailed; destroy does the same cleanup for a shown ad.
 */
package com.drabenex.xmediator.core.domain.native_

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.drabenex.xmediator.core.api.Native
import com.drabenex.xmediator.core.api.NativeView
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Level
import com.weldedor.android.xmediator.core.internal.AdOpportunityTrackerFactory
import com.weldedor.android.xmediator.core.internal.AdSessionFactory
import com.weldedor.android.xmediator.core.internal.AdTypeLoggingContext
import com.weldedor.android.xmediator.core.internal.DestroyedShowError
import com.weldedor.android.xmediator.core.internal.EventSink
import com.weldedor.android.xmediator.core.internal.FailedToShowError
import com.weldedor.android.xmediator.core.internal.LoadFailedShowError
import com.weldedor.android.xmediator.core.internal.LoadInProgressShowError
import com.weldedor.android.xmediator.core.internal.LoadableSource
import com.weldedor.android.xmediator.core.internal.NativeAdDestroyed
import com.weldedor.android.xmediator.core.internal.NativeAdLoadFailed
import com.weldedor.android.xmediator.core.internal.NativeAdLoaded
import com.weldedor.android.xmediator.core.internal.NativeAdLoading
import com.weldedor.android.xmediator.core.internal.NativeAdNotLoaded
import com.weldedor.android.xmediator.core.internal.NativeAdShowFailed
import com.weldedor.android.xmediator.core.internal.NativeAdShown
import com.weldedor.android.xmediator.core.internal.NativeAdStatus
import com.weldedor.android.xmediator.core.internal.NativeLoadError
import com.weldedor.android.xmediator.core.internal.NativeShowError
import com.weldedor.android.xmediator.core.internal.NativeShowListener
import com.weldedor.android.xmediator.core.internal.NativeShowSuccess
import com.weldedor.android.xmediator.core.internal.NotLoadedShowError
import com.weldedor.android.xmediator.core.internal.NotNativeAdapterError
import com.weldedor.android.xmediator.core.internal.ShowFailureReason
import kotlinx.coroutines.withContext

/**
 * Holds the uuid that every companion describe function puts into log text, plus everything a new
 * AdSessionFactory needs on each load call.
 */
class NativeAd(
    val uuid: String,
    private val placementId: String,
    private val logger: AdTypeLogger,
    private val adapterSource: AdOpportunityTrackerFactory,
    private val dependencies: EventSink,
) {

    /** Can't be consumed yet. */
    var status: NativeAdStatus = NativeAdNotLoaded()
        /**
         * Only load, the show paths and destroy change it; callers can read it but not assign it.
         */
        private set

    /**
     * No state is checked first, so a second load, even after destroy or a failed show, replaces
     * status with a new loading state and a new factory. On success the caller gets only the
     * session's request; the whole session stays in status for show.
     */
    suspend fun load(): Either<NativeLoadError, LoadableSource> {
        val factory = AdSessionFactory(logger, adapterSource, dependencies)

        // Set before the suspending call, so a show made meanwhile gets LoadInProgressShowError.
        status = NativeAdLoading(factory)

        return when (val loadResult = factory.createAdSession(placementId)) {
            is Either.Error -> {
                status = NativeAdLoadFailed(loadResult.error)
                error(loadResult.error)
            }

            is Either.Success -> {
                status = NativeAdLoaded(loadResult.value)
                success(loadResult.value.request)
            }
        }
    }

    /**
     * Each status other than NativeAdLoaded (first show) and NativeAdShown (re-show) maps straight
     * to an error. A NativeAdShowFailed ad returns its stored error again, so after one failed
     * render every show fails until load runs again.
     */
    suspend fun show(
        parent: ViewGroup,
        renderConfiguration: NativeRenderConfiguration,
        placement: String?,
        listener: Native.Listener?,
    ): Either<NativeShowError, NativeShowSuccess> {
        return when (val state = status) {
            is NativeAdNotLoaded -> error(NotLoadedShowError)
            is NativeAdLoaded -> {
                // If inflation returns null, show returns FailedToShowError early and status stays
                // NativeAdLoaded, so a later call can retry.
                val context = state.context

                // Inflate and find
                val view =
                    NativeAd.inflateLayout(
                        parent = parent,
                        layout = renderConfiguration.layout,
                    ) ?: return error(FailedToShowError(100600))

                tryRenderWithAdapter(
                    context = context,
                    parent = parent,
                    view = view,
                    renderConfiguration = renderConfiguration,
                    placement = placement,
                    listener = listener,
                )
            }
            is NativeAdLoading -> error(LoadInProgressShowError)
            is NativeAdShown -> showAdapter(state.showListener, parent, renderConfiguration, placement, listener)
            is NativeAdDestroyed -> error(DestroyedShowError)
            is NativeAdLoadFailed -> error(LoadFailedShowError)
            is NativeAdShowFailed -> error(state.error)
        }
    }

    /**
     * First-show path. It checks that the loaded source is a NativeAdapter, wires a new
     * NativeShowListener to it and renders. On success it records NativeAdShown holding that
     * listener for re-shows, destroy and impression queries.
     */
    private suspend fun tryRenderWithAdapter(
        context: AdTypeLoggingContext,
        parent: ViewGroup,
        view: NativeView,
        renderConfiguration: NativeRenderConfiguration,
        placement: String?,
        listener: Native.Listener?,
    ): Either<NativeShowError, NativeShowSuccess> {
        // The safe cast yields null for any loadable that is not a NativeAdapter; that case is
        // reported to the session as INVALID_ADAPTER.
        val adapter = context.request.loadable() as? NativeAdapter
        val showListenerResult: Either<NativeShowError, NativeShowListener> =
            if (adapter == null) {
                // The placement is stored on the session before the show error is reported to it.
                context.state.setPlacement(placement)
                context.state.onShowError(ShowFailureReason.INVALID_ADAPTER)
                error(NotNativeAdapterError)
            } else {
                success(
                    NativeShowListener(
                        context.request.adRequest(),
                        context.state,
                        adapter,
                        context.logger,
                    ),
                )
            }

        return when (val result = showListenerResult) {
            is Either.Success -> {
                // Placement and user listener are set, and the listener is registered as the
                // adapter's showListener, all before render, so the wiring is in place while
                // rendering runs.
                with(result.value) {
                    session.setPlacement(placement)
                    this.placement = placement
                    userListener = listener

                    this.adapter.showListener = this
                }

                val adapterResult =
                    withContext(result.value.dispatchers.main) {
                        val rendered = result.value.adapter.render(view, placement)
                        if (rendered is Either.Success) {
                            parent.addView(view)
                        }
                        rendered
                    }

                when (adapterResult) {
                    is Either.Success -> {
                        logger.log(Level.DEBUG) { describeShowSuccess(this@NativeAd, view, adapterResult) }

                        // Only this branch moves the ad to NativeAdShown.
                        status = NativeAdShown(result.value)

                        // The second argument is true on this first-show path and false on the
                        // re-show path in showAdapter.
                        success(NativeShowSuccess(context.request.adRequest(), true))
                    }
                    is Either.Error -> {
                        logger.log(Level.DEBUG) { describeShowFailure(this@NativeAd, view) }

                        // The user listener and both adapter listeners are cleared before destroy,
                        // so the adapter has no listeners attached when it is torn down.
                        result.value.userListener = null
                        result.value.adapter.showListener = null
                        result.value.adapter.setLoadListener(null)
                        result.value.adapter.destroy()

                        status = NativeAdShowFailed(adapterResult.error)

                        error(adapterResult.error)
                    }
                }
            }
            is Either.Error -> {
                // Reached only when the adapter was not native; the stored error is
                // NotNativeAdapterError, so later show calls return it again.
                status = NativeAdShowFailed(result.error)

                error(result.error)
            }
        }
    }

    /**
     * Re-show path for a NativeAdShown ad. It inflates a new view and renders the same adapter
     * into it with the stored listener. Status stays NativeAdShown on success. On failure the
     * adapter is destroyed as in tryRenderWithAdapter, so one failed re-show ends the ad.
     */
    private suspend fun showAdapter(
        adapterListener: NativeShowListener,
        parent: ViewGroup,
        renderConfiguration: NativeRenderConfiguration,
        placement: String?,
        listener: Native.Listener?,
    ): Either<NativeShowError, NativeShowSuccess> {
        // Inflate and find
        val view =
            NativeAd.inflateLayout(
                parent = parent,
                layout = renderConfiguration.layout,
            ) ?: return error(FailedToShowError(100600))

        // Assigning userListener replaces the earlier one, so only the listener passed to the
        // latest show call receives events.
        with(adapterListener) {
            this.placement = placement
            this.userListener = listener

            adapter.showListener = this
        }

        val adapterResult =
            withContext(adapterListener.dispatchers.main) {
                val rendered = adapterListener.adapter.render(view, placement)
                if (rendered is Either.Success) {
                    parent.addView(view)
                }
                rendered
            }
        when (adapterResult) {
            is Either.Success -> {
                logger.log(Level.DEBUG) { describeReShowSuccess(this@NativeAd, view, adapterResult) }

                return success(NativeShowSuccess(adapterListener.adRequest, false))
            }
            is Either.Error -> {
                logger.log(Level.DEBUG) { describeShowFailure(this@NativeAd, view) }

                adapterListener.userListener = null
                adapterListener.adapter.showListener = null
                adapterListener.adapter.setLoadListener(null)
                adapterListener.adapter.destroy()

                status = NativeAdShowFailed(adapterResult.error)

                return error(adapterResult.error)
            }
        }
    }

    /**
     * Only a NativeAdShown ad has an adapter with listeners to release here; a loaded but never
     * shown ad only changes state. After this, show returns DestroyedShowError, though load can
     * still start over.
     */
    fun destroy() {
        logger.log(Level.DEBUG) { describeDestroy(this@NativeAd) }

        (status as? NativeAdShown)?.showListener?.let {
            it.userListener = null
            it.adapter.showListener = null
            it.adapter.setLoadListener(null)
            it.adapter.destroy()
        }

        status = NativeAdDestroyed()
    }

    /**
     * False in every state except NativeAdShown, where the stored listener's hasImpression flag is
     * read.
     */
    fun hasImpression(): Boolean = (status as? NativeAdShown)?.showListener?.hasImpression ?: false

    /**
     * True exactly in the two states in which show attempts a render.
     */
    val isReady: Boolean
        get() =
            when (status) {
                is NativeAdShown, is NativeAdLoaded -> true
                is NativeAdNotLoaded, is NativeAdLoadFailed, is NativeAdShowFailed, is NativeAdLoading, is NativeAdDestroyed -> false
            }

    internal companion object {
        /**
         * Returns null when NativeViewInflater gives no container. Otherwise each id in
         * componentsResId is looked up in the container and cast to the widget type that the
         * NativeView field expects.
         */
        fun inflateLayout(
            parent: ViewGroup,
            layout: NativeLayout,
        ): NativeView? {
            val context = parent.context

            return when (layout) {
                is NativeLayout.LayoutResource -> {
                    val container =
                        NativeViewInflater.inflateLayout(
                            context = context,
                            layoutId = layout.layoutResId,
                        )

                    // It seems the view has been correctly inflated
                    container?.let {
                        val nativeView = NativeView(container)

                        // Now its time to find the components and set on the NativeView
                        layout.componentsResId.forEach { (component, id) ->
                            val view = container.findViewById<View>(id)

                            // A missing id or a view of the wrong type sets that field to null
                            // instead of failing; for example, TITLE_LABEL mapped to the id of an
                            // ImageView leaves title null. AD_BADGE accepts any View without a
                            // cast.
                            when (component) {
                                NativeComponent.TITLE_LABEL -> nativeView.title = view as? TextView
                                NativeComponent.BODY_LABEL -> nativeView.body = view as? TextView
                                NativeComponent.ADVERTISER_LABEL -> nativeView.advertiser = view as? TextView
                                NativeComponent.ICON_IMAGE_VIEW -> nativeView.icon = view as? ImageView
                                NativeComponent.OPTIONS_VIEW -> nativeView.options = view as? ViewGroup
                                NativeComponent.MEDIA_VIEW -> nativeView.media = view as? ViewGroup
                                NativeComponent.CALL_TO_ACTION_BUTTON -> nativeView.callToAction = view as? Button
                                NativeComponent.STAR_RATING_VIEW -> nativeView.starRating = view as? ViewGroup
                                NativeComponent.STORE_LABEL -> nativeView.store = view as? TextView
                                NativeComponent.PRICE_LABEL -> nativeView.price = view as? TextView
                                NativeComponent.AD_BADGE -> nativeView.adBadge = view
                            }
                        }

                        nativeView
                    }
                }
            }
        }

        /**
         * Each builder puts the ad's uuid in as na_id so log lines can be tied to one ad.
         */
        fun describeDestroy(nativeAd: NativeAd): String = "Destroy {na_id: ${nativeAd.uuid}}"

        fun describeShowFailure(
            nativeAd: NativeAd,
            view: NativeView,
        ): String = "Show failure. { na_id: ${nativeAd.uuid}, view_components: ${view.components()}}"

        fun describeShowSuccess(
            nativeAd: NativeAd,
            view: NativeView,
            it: Either.Success<NativeAdapterView>,
        ): String =
            "Show success. " +
                "{ na_id:  ${nativeAd.uuid}, " +
                "view_components: ${view.components()}, " +
                "adapter_components: ${it.value.availableComponents} }"

        fun describeReShowSuccess(
            nativeAd: NativeAd,
            view: NativeView,
            adapterResult: Either.Success<NativeAdapterView>,
        ): String =
            "Re-show success. " +
                "{ na_id: ${nativeAd.uuid}, " +
                "view_components: ${view.components()}, " +
                "adapter_components: ${adapterResult.value.availableComponents} }"
    }
}
