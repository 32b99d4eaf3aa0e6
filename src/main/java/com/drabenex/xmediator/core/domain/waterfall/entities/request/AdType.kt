package com.drabenex.xmediator.core.domain.waterfall.entities.request

/**
 * The ad formats; value is the name sent to the server, longName the one used in logs.
 */
enum class AdType(val value: String, val longName: String) {
    BANNER("banner", "Banner"),
    INTERSTITIAL("interstitial", "Interstitial"),
    REWARDED("rewarded", "Rewarded"),
    APP_OPEN("app_open", "AppOpen"),
    NATIVE("native", "Native");
}
