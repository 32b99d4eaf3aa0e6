/*
 * Turns one show-flow result into the matching AdapterShowListener callback: impression, failure,
 * shown, clicked or dismissed.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener

internal object ShowEventDispatcher {
    fun dispatch(listener: AdapterShowListener, result: FailedResult) {
        when (result) {
            is ImpressionResult -> result.impressionInfo?.let {
                listener.onNetworkImpression(it)
            } ?: listener.onNetworkImpression()
            is FailedToShowResult -> listener.onFailedToShow(result.adapterShowError)
            ShownResult -> listener.onShowed()
            ClickedResult -> listener.onClicked()
            DismissedResult -> listener.onDismissed()
        }
    }
}
