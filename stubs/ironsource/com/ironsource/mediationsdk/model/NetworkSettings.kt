/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): the settings of
 * one custom network and its ad units, as its server configures them.
 */
package com.ironsource.mediationsdk.model

import org.json.JSONObject

class NetworkSettings(
    val customNetwork: String?,
    val applicationSettings: JSONObject,
    val interstitialSettings: JSONObject? = null,
    val rewardedVideoSettings: JSONObject? = null,
    val bannerSettings: JSONObject? = null,
)
