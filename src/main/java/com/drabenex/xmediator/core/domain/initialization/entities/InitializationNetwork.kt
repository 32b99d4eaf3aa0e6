package com.drabenex.xmediator.core.domain.initialization.entities

/**
 * A mediation network and how it names the networks it serves, e.g. "AdMob" for "google_ads".
 */
data class InitializationNetwork(
    val name: String,
    val networkMapping: Map<String, String>,
)
