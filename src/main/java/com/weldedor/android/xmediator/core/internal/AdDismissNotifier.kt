/*
 * When the ad is set to close after showing, this grants the adapter's reward first, then tells
 * the adapter's show listener, if one is set, about the dismissal.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener

internal class AdDismissNotifier(
    private val adapter: IafFullscreenLoadable,
    private val closeAfterShow: Boolean
) {

    fun run() {
        if (closeAfterShow) {
            adapter.grantRewardIfNeeded()
        }
        val listener: AdapterShowListener? = adapter.showListener
        listener?.onDismissed()
    }
}
