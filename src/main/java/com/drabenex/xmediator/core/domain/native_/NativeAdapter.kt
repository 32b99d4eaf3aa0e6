package com.drabenex.xmediator.core.domain.native_

import com.drabenex.xmediator.core.api.NativeView
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError

/**
 * A native ad adapter that can be rendered inside a custom [NativeView].
 */
interface NativeAdapter : Loadable {

    /**
     * Listener used to report ad lifecycle events from the adapter.
     */
    var showListener: AdapterShowListener?

    /**
     * Checks whether the adapter has an ad that is ready to be rendered inside a view.
     */
    fun isReady(): Boolean

    /**
     * Populates the provided [NativeView] with the native ad content.
     *
     * @param view the view to populate.
     * @param placement optional placement identifier.
     * @return either an [AdapterShowError] describing why rendering failed, or a [NativeAdapterView]
     * describing which ad components were linked to the view.
     */
    suspend fun render(
        view: NativeView,
        placement: String?,
    ): Either<AdapterShowError, NativeAdapterView>
}
