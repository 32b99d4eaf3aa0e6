package com.drabenex.xmediator.core.api.entities

/**
 * Same EEA values used by the Google CMP.
 */
sealed class CMPDebugGeography(val value: Int) {

    /**
     * No geography forced into development devices.
     */
    object Disabled : CMPDebugGeography(0)

    /**
     * Geography appears as in EEA for debug devices.
     */
    object EEA : CMPDebugGeography(1)

    /**
     * Geography appears as not in EEA for debug devices.
     */
    object NotEEA : CMPDebugGeography(2)

    /**
     * Geography appears as regulated US state for debug devices.
     */
    object RegulatedUSState : CMPDebugGeography(3)

    /**
     * Geography appears as not related to regulation for debug devices.
     */
    object Other : CMPDebugGeography(4)

    companion object {

        /**
         * Turns a stored int back into an instance. Any value outside 0 to 4, negatives included,
         * falls back to Disabled.
         */
        fun from(value: Int): CMPDebugGeography = when (value) {
            0 -> Disabled
            1 -> EEA
            2 -> NotEEA
            3 -> RegulatedUSState
            4 -> Other
            else -> Disabled
        }
    }
}
