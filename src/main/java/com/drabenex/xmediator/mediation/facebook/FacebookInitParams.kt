/*
 * Value type pairing a set of placement ids with a mediation name.
 */
package com.drabenex.xmediator.mediation.facebook

data class FacebookInitParams(

    val placementIds: Set<String>,

    val mediationName: String

) {
    companion object
}
