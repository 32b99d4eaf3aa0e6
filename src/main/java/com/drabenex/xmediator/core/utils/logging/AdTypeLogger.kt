/*
 * Tags log messages for one ad instance: each message gets this instance's uuid and placement id
 * as a prefix and goes to XMediatorLogger under the category for its ad type. The level picks
 * which XMediatorLogger call is made. The caller's message lambda is only invoked inside the
 * formatting lambda handed to XMediatorLogger, so text is built only if that lambda runs.
 */
package com.drabenex.xmediator.core.utils.logging

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * Logger for the ad type.
 */
class AdTypeLogger(
    private val adType: AdType,
    private val uuid: String,
    private val placementId: String,
) {

    fun log(
        level: Level,
        message: () -> String,
    ) {
        when (level) {
            Level.ERROR -> XMediatorLogger.error(adType.mapToCategory()) { formatWithIds(message) }
            Level.WARN -> XMediatorLogger.warning(adType.mapToCategory()) { formatWithIdsAlt(message) }
            Level.INFO -> XMediatorLogger.info(adType.mapToCategory()) { formatWithIdsOther(message) }
            Level.DEBUG -> XMediatorLogger.debug(adType.mapToCategory()) { formatWithIdsThird(message) }
            // NONE sends nothing and never invokes the message lambda.
            Level.NONE -> Unit
        }
    }

    fun formatWithIds(function: () -> String): String {
        // For example, uuid "a1", placement "p7" and message "loaded" give "uuid:(a1) pid:(p7)
        // loaded".
        return "uuid:($uuid) pid:($placementId) ${function()}"
    }

    private fun formatWithIdsAlt(function: () -> String): String {
        return "uuid:($uuid) pid:($placementId) ${function()}"
    }

    private fun formatWithIdsOther(function: () -> String): String {
        return "uuid:($uuid) pid:($placementId) ${function()}"
    }

    fun formatWithIdsThird(function: () -> String): String {
        return "uuid:($uuid) pid:($placementId) ${function()}"
    }

    /**
     * Maps an [AdType] to its log [Category].
     */
    private fun AdType.mapToCategory(): Category {
        // This when has no else branch, so a new AdType value will not compile until it is given a
        // category here.
        return when (this) {
            AdType.BANNER -> Category.banner
            AdType.INTERSTITIAL -> Category.interstitial
            AdType.REWARDED -> Category.rewarded
            AdType.APP_OPEN -> Category.appOpen
            AdType.NATIVE -> Category.native
        }
    }
}
