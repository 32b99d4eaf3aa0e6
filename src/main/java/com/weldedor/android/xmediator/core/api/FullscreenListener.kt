/*
 * Declares the callbacks shared by fullscreen ad listeners, each keyed by placement id.
 */
package com.weldedor.android.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError

interface FullscreenListener {
    fun onLoaded(placementId: String, loadResult: LoadResult) {}
    fun onClicked(placementId: String) {}
    fun onImpression(placementId: String, impressionData: ImpressionData) {}
    /**
     * The show-outcome callbacks have no default, so every implementer must handle failure,
     * showing and dismissal.
     */
    fun onFailedToShow(placementId: String, error: ShowError)
    fun onShowed(placementId: String)
    fun onDismissed(placementId: String)
}
