package com.moloco.sdk.internal.gpp

/**
 * Collapses a [UsReading] into a [GppDecision]. Every variant maps to exactly one [GppDecision].
 *
 * The configured `UsPrivacyString` is only used for the "absent" and "no applicable US section"
 * states; every section-backed state ignores it.
 */
internal object UsConsentMapper {

    /**
     * Maps [reading] to a [GppDecision], using [configuredUsPrivacyString] only for the
     * [UsReading.Absent] and [UsReading.NoApplicableUs] states.
     */
    fun evaluate(reading: UsReading, configuredUsPrivacyString: String?): GppDecision = when (reading) {
        UsReading.Absent -> fromUsString(configuredUsPrivacyString, "absent")
        UsReading.NoApplicableUs -> fromUsString(
            configuredUsPrivacyString,
            "no_applicable_us",
        )
        // These states leave consent null but still pass true as the second value.
        UsReading.SidMissing -> GppDecision(null, true, "sid_missing")
        UsReading.NotReady -> GppDecision(null, true, "not_ready")
        UsReading.Unsupported -> GppDecision(null, true, "unsupported")
        is UsReading.Malformed -> GppDecision(null, true, "malformed")
        is UsReading.Read -> fromRead(reading)
    }

    private fun fromRead(read: UsReading.Read): GppDecision {
        val sections = read.sections
        val allOptOutAliases = sections.flatMap { listOf(it.saleOptOut, it.sharingOptOut) }

        // A sale/sharing opt-out in any section, or a GPC asserted in any section, counts as opted out.
        val isOptedOut = allOptOutAliases.any { it == OptOutState.OPTED_OUT } ||
            sections.any { it.gpc == true }
        // This is only ever true or null, so a DID_NOT_OPT_OUT never becomes false while section
        // ids remain unresolved.
        val conditionalLimit = if (isOptedOut) true else null

        // Unknown and unsupported section ids leave the result undecided, but still carry an
        // explicit opt-out when one is present.
        if (read.unknownSectionIds.isNotEmpty()) {
            return GppDecision(conditionalLimit, true, "unknown_section")
        }
        // Unknown ids are checked first, so when both lists are non-empty the reason is
        // "unknown_section".
        if (read.unsupportedUsSectionIds.isNotEmpty()) {
            return GppDecision(conditionalLimit, true, "unsupported")
        }

        // An opt-out wins across sections: one OPTED_OUT section and one DID_NOT_OPT_OUT section
        // give true.
        val consent = when {
            isOptedOut -> true
            allOptOutAliases.any { it == OptOutState.DID_NOT_OPT_OUT } -> false
            else -> null
        }
        // A targeted-advertising opt-out or a child NO_CONSENT sets the second value without
        // changing consent.
        val hasPerSectionSignal = isOptedOut || sections.any {
            it.targetedAdvertisingOptOut == OptOutState.OPTED_OUT ||
                it.knownChildSensitiveDataConsents?.contains(ChildConsent.NO_CONSENT) == true
        }
        return GppDecision(consent, hasPerSectionSignal, "valid")
    }

    /**
     * Builds the [GppDecision] for a configured US Privacy string, tagged with [reasonCategory].
     * Only a four-character version-1 string is read; its third character decides the value.
     */
    private fun fromUsString(segment: String?, reasonCategory: String): GppDecision {
        // Any other input, including null, yields (null, false). For example, "1YN-" reads 'N' and
        // gives false.
        if (segment == null || segment.length != 4 || segment[0] != '1') {
            return GppDecision(null, false, reasonCategory)
        }
        val consent = when (segment[2]) {
            'Y' -> true
            'N' -> false
            else -> null
        }
        val boundaryRestriction = consent == true
        return GppDecision(consent, boundaryRestriction, reasonCategory)
    }
}
