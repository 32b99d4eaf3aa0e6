package com.moloco.sdk.internal.gpp

/**
 * The GPP reading the mapper consumes.
 */
internal sealed interface UsReading {
    /**
     * The string was read; [sections] holds the recognized US sections and
     * [unsupportedUsSectionIds] / [unknownSectionIds] hold the unresolved section ids.
     */
    data class Read(
        val sections: List<UsSection>,
        val unsupportedUsSectionIds: List<Int>,
        val unknownSectionIds: List<Int>,
    ) : UsReading

    /** The GPP string could not be parsed; [reason] describes why. */
    data class Malformed(val reason: String) : UsReading

    /**
     * Unsupported, NotReady and SidMissing map to an undecided result flagged true, while
     * NoApplicableUs and Absent fall back to the configured string.
     */
    object Unsupported : UsReading

    object NotReady : UsReading

    object SidMissing : UsReading

    object NoApplicableUs : UsReading

    object Absent : UsReading
}
