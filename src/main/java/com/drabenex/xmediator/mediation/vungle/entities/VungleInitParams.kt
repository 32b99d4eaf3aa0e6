/*
 * Pairs an app id with consent settings behind an empty companion object.
 */
package com.drabenex.xmediator.mediation.vungle.entities

internal class VungleInitParams(val appId: String, val consent: Consent) {

    companion object
}
