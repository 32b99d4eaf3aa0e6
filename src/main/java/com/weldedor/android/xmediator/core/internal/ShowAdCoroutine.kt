/*
 * Checks the show timeout for the request and timestamp using the owner's show delay, then calls
 * owner.config when it is non-null.
 */
package com.weldedor.android.xmediator.core.internal

internal class ShowAdCoroutine(
    private val owner: FullscreenActivityDetector,
    private val request: ElapsedTimer,
    private val timestamp: Long
) {
    operator fun invoke() {
        owner.checkTimeout(request, timestamp, owner.showDelay, "show")
        owner.config?.invoke()
    }
}
