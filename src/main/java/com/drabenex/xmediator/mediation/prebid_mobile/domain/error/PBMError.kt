/*
 * Value produced by the processors: a code, a name, and the message.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.error

internal data class PBMError(
    val adapterCode: Int,
    val errorName: String,
    val reason: String?
)
