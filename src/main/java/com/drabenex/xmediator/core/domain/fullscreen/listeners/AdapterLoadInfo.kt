/*
 * Holds the creative ID, sub-network and extras from an adapter's load report, with value-based
 * equals, hashCode and toString so reports with identical fields compare equal.
 */
package com.drabenex.xmediator.core.domain.fullscreen.listeners

/**
 * Information reported by an adapter when an ad is loaded.
 *
 * @property extras Additional data related to the load
 */
class AdapterLoadInfo(
    val creativeId: String? = null,
    val subNetwork: String? = null,
    val extras: Map<String, Any> = emptyMap(),
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdapterLoadInfo

        if (creativeId != other.creativeId) return false
        if (subNetwork != other.subNetwork) return false
        return extras == other.extras
    }

    override fun hashCode(): Int {
        // The hash folds the fields in order with multiplier 31, null fields counting as 0, and
        // covers exactly the fields equals compares.
        var result = creativeId?.hashCode() ?: 0
        result = 31 * result + (subNetwork?.hashCode() ?: 0)
        result = 31 * result + extras.hashCode()
        return result
    }

    override fun toString(): String =
        "AdapterLoadInfo[creativeId=$creativeId, subNetwork=$subNetwork, extras=$extras]"
}
