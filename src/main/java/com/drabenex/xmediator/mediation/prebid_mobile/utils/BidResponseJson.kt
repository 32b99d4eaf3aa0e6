/*
 * Holds an ad markup string with its width and height.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.utils

class BidResponseJson(
    val adm: String,
    val width: Int,
    val height: Int,
)
