/*
 * Callbacks reporting an ad load's outcome: success with a creative id or info, or failure.
 */
package com.drabenex.xmediator.core.domain.fullscreen.listeners

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

interface LoadableListener {
    fun onLoaded(creativeId: String? = null)
    fun onLoaded(info: AdapterLoadInfo)
    fun onFailedToLoad(error: AdapterLoadError)
}
