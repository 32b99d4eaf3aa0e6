package io.bidmachine

import callback.UnifiedAdCallbackImpl
import engagement.EngagedClickReport
import unified.UnifiedAdCallback

/**
 * Forwards engaged click reports to the ad process callback
 * under the `engaged_click_context` key.
 */
class EngagedClickTrackingObjectImpl(
    private val unifiedAdCallback: UnifiedAdCallback,
) {

    fun reportEngagedClick(engagedClickReport: EngagedClickReport) {
        // Nothing is sent when the report cannot be converted.
        val contextValue = engagedClickReport.toContextValue() ?: return
        val context = mapOf("engaged_click_context" to contextValue)
        // Both casts assume this callback type and listener type. Any other type throws
        // ClassCastException to the caller.
        val callbackImpl = unifiedAdCallback as UnifiedAdCallbackImpl
        (callbackImpl.listener as AdProcessCallback).onEngagedClick(context)
    }
}
