package com.drabenex.xmediator.mediation.moloco.entities

/**
 * What Moloco is initialized with: the app key, the mediation name and version reported with
 * bids, and the consent to apply once the SDK is up.
 */
class MolocoInitParams(
    val appKey: String,
    val bidMediationName: String,
    val bidMediationVersion: String,
    val consent: Consent,
    val test: Boolean,
    val verbose: Boolean,
) {
    val mediationName: String get() = bidMediationName
}
