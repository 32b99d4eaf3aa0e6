// Stand-in for the Moloco SDK's linear (video) ad view model that the freeze frame reads.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LinearViewModel(val mediaPath: String) {
    /** Where playback stopped, in ms. */
    @Volatile
    var freezePosition: Long = 0L
    private val completed = MutableStateFlow(false)
    val isCompleted: StateFlow<Boolean> = completed

    fun complete(positionMs: Long) {
        freezePosition = positionMs
        completed.value = true
    }
}
