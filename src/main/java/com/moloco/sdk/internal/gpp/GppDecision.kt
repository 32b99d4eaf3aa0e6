package com.moloco.sdk.internal.gpp

/**
 * Holds the CCPA "do-not-sell" and ILRD gate outcome of a GPP evaluation.
 */
internal data class GppDecision(
    val doNotSell: Boolean?,
    val blocksIlrd: Boolean,
    val result: String,
) {
    fun mergeDoNotSell(other: Boolean?): Boolean? {
        // True from either side wins; e.g. (false, null) gives false.
        return if (other == true || doNotSell == true) true else doNotSell ?: other
    }
}
