package com.moloco.sdk.internal.gpp

import android.content.SharedPreferences

/** Privacy strings read from the IAB CMP keys in SharedPreferences. */
internal data class CmpPrivacySnapshot(
    val gpp: String?,
    val sectionIds: List<Int>,
    val usPrivacy: String?,
    /** A present-but-unreadable or malformed value was seen; resolves to Malformed. */
    val malformedInput: Boolean = false
) {
    /** Maps this snapshot to a US consent decision. */
    fun resolve(): GppDecision = UsConsentMapper.evaluate(
        if (malformedInput) {
            UsReading.Malformed("invalid CMP storage value")
        } else {
            GppParser.parseGpp(gpp, sectionIds)
        },
        usPrivacy
    )

    internal companion object {
        const val GPP_HEADER_KEY = "IABGPP_HDR_GppString"
        const val GPP_SID_KEY = "IABGPP_GppSID"
        const val US_PRIVACY_KEY = "IABUSPrivacy_String"

        // Reads each known key as a string; the SID key may also be stored as an int.
        // Values of any other type are marked unreadable.
        fun fromPreferences(preferences: SharedPreferences): CmpPrivacySnapshot {
            val values = knownKeys.associateWith { key ->
                try {
                    // getString throws ClassCastException when the key holds another type.
                    preferences.getString(key, null)
                } catch (_: ClassCastException) {
                    when (key) {
                        // Only the SID key retries as an int; otherwise the value becomes the
                        // unreadable sentinel.
                        GPP_SID_KEY -> try { preferences.getInt(key, 0) } catch (_: ClassCastException) { UnreadableValue }
                        else -> UnreadableValue
                    }
                }
            }
            return fromValues(values)
        }

        internal fun fromValues(values: Map<String, *>): CmpPrivacySnapshot {
            val rawHeader = values[GPP_HEADER_KEY]
            // A blank header counts as absent.
            val gpp = (rawHeader as? String)?.takeIf { it.isNotBlank() }
            val rawSid = values[GPP_SID_KEY]
            // Section IDs are stored underscore-separated; an int-typed value is treated
            // as the one-SID list it represents.
            val sidTokens = when (rawSid) {
                is Int -> listOf(rawSid.toString())
                is String -> rawSid.split('_')
                else -> emptyList()
            }
            // Tokens are trimmed, so " 7 _8" gives [7, 8]; "7_" splits to ["7", ""] and is
            // malformed.
            val intSidValues = sidTokens.mapNotNull { it.trim().toIntOrNull() }
            val malformed = intSidValues.size != sidTokens.size ||
                // Only -1 is accepted as a negative SID; anything lower is malformed
                intSidValues.any { it < -1 } ||
                // A present SID value of an unexpected type is never treated as absent
                (rawSid != null && rawSid !is Int && rawSid !is String)
            // A non-string US privacy value is dropped as absent, never flagged.
            val usPrivacy = (values[US_PRIVACY_KEY] as? String)?.takeIf { it.isNotBlank() }
            return CmpPrivacySnapshot(
                gpp = gpp,
                sectionIds = intSidValues,
                usPrivacy = usPrivacy,
                malformedInput = !(
                    (rawHeader == null || rawHeader is String) &&
                        (gpp == null || !malformed)
                )
            )
        }

        // Sentinel distinct from null, so unreadable values are not mistaken for missing keys.
        private object UnreadableValue

        internal val knownKeys = setOf(GPP_HEADER_KEY, GPP_SID_KEY, US_PRIVACY_KEY)
    }
}
