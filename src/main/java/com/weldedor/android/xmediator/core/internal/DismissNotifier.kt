/*
 * On dismissal, grants any pending reward first and then notifies the show listener, which may be
 * null.
 */
package com.weldedor.android.xmediator.core.internal

internal class DismissNotifier(private val loadable: IafFullscreenLoadable) {
    fun run() {
        loadable.grantRewardIfNeeded()
        loadable.showListener?.onDismissed()
    }
}
