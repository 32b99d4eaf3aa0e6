package com.drabenex.xmediator.core.api.listeners

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.ShowError

/**
 * onClicked and onImpression default to no-ops. onShowed, onDismissed and onFailedToShow have no
 * default and must be implemented.
 */
interface ShowListener {

    /**
     * Called on an ad show action.
     */
    fun onShowed()

    /**
     * Called on an ad click
     */
    fun onClicked() = forwardClicked()

    /**
     * Called on an ad impression
     */
    fun onImpression(impressionData: ImpressionData) = forwardImpression(impressionData)

    /**
     * Called on an ad close
     */
    fun onDismissed()

    /**
     * Called on a failed ad show
     * @param error Error description
     */
    fun onFailedToShow(error: ShowError)
}
