/*
 * Pairs a consent status with whether ads may be requested. Equality and hashing use both fields,
 * so two results with the same status and flag compare equal. The Status cases are singleton
 * objects compared by identity.
 */
package com.drabenex.xmediator.core.domain.cmp

class CMPConsentResult(
    val status: Status,
    val canRequestAds: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CMPConsentResult

        if (status != other.status) return false
        return canRequestAds == other.canRequestAds
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        // Combines the two field hashes with the multiplier 31, so results that differ only in
        // canRequestAds usually get different hashes.
        result = 31 * result + canRequestAds.hashCode()
        return result
    }

    override fun toString(): String = "CMPConsentResult(status=$status, canRequestAds=$canRequestAds)"

    sealed class Status {
        object Gathered : Status()
        object PrivacyOptionsUpdated : Status()
        object AlreadyGathered : Status()
    }
}
