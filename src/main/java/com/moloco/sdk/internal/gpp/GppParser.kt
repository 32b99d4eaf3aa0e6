package com.moloco.sdk.internal.gpp

/**
 * Parses a GPP (Global Privacy Platform) string and reads the US sections that are in force.
 */
internal object GppParser {

    private const val USP_SECTION_ID = 6
    private const val US_NAT_SECTION_ID = 7

    /** Upper bound on section IDs in a header; anything larger is treated as malformed. */
    private const val MAX_SECTION_ID = 1000

    /** Encoded bit length of the core segment of sections 25 to 27; section 24's is two bits shorter. */
    private const val CORE_LENGTH = 24

    private val US_STATE_SECTION_RANGE = 24..27
    private val US_SECTION_RANGE = 7..27

    /** TCF sections: neither read nor reported as unknown. */
    private val TCF_SECTION_RANGE = 1..5

    /**
     * Bit layout of one US section: its encoded length, the offsets of its opt-out fields and consent list,
     * and whether a GPC segment may follow.
     */
    private class SectionLayout(
        val bitLength: Int,
        val saleOptOutOffset: Int,
        val secondOptOutOffset: Int?,
        val thirdOptOutOffset: Int?,
        val consentOffset: Int?,
        val consentCount: Int,
        val gpcEnabled: Boolean,
    )

    // usnat v1 and v2 differ in length and in how many consent fields they carry.
    private val usNatV1 = SectionLayout(
        bitLength = 60,
        saleOptOutOffset = 18,
        secondOptOutOffset = 20,
        thirdOptOutOffset = 22,
        consentOffset = 48,
        consentCount = 2,
        gpcEnabled = true,
    )
    private val usNatV2 = SectionLayout(
        bitLength = 70,
        saleOptOutOffset = 18,
        secondOptOutOffset = 20,
        thirdOptOutOffset = 22,
        consentOffset = 56,
        consentCount = 3,
        gpcEnabled = true,
    )

    private val stateLayouts = mapOf(
        8 to SectionLayout(46, 12, 14, null, 34, 2, true),
        9 to SectionLayout(40, 12, null, 14, 32, 1, false),
        10 to SectionLayout(38, 12, null, 14, 30, 1, true),
        11 to SectionLayout(42, 14, null, 16, 34, 1, false),
        12 to SectionLayout(44, 12, null, 14, 32, 3, true),
        13 to SectionLayout(46, 12, null, 14, 32, 3, false),
        14 to SectionLayout(46, 12, null, 14, 32, 3, true),
        15 to SectionLayout(52, 12, null, 14, 38, 3, true),
        16 to SectionLayout(42, 12, null, 14, 32, 1, true),
        17 to SectionLayout(52, 12, null, 14, 34, 5, true),
        18 to SectionLayout(42, 14, null, 16, 34, 1, true),
        19 to SectionLayout(42, 12, null, 14, 32, 1, true),
        20 to SectionLayout(46, 12, null, 14, 32, 3, true),
        21 to SectionLayout(54, 12, null, 14, 36, 5, true),
        22 to SectionLayout(42, 12, null, 14, 32, 1, true),
        23 to SectionLayout(42, 12, null, 14, 32, 1, true),
    )

    // --- Public surface ----------------------------------------------------

    /**
     * Reads the US sections of [raw] that are listed in [sectionIdsInForce]. Returns [UsReading.Absent] for a
     * missing or blank string and [UsReading.Malformed] when the string cannot be parsed.
     */
    fun parseGpp(raw: String?, sectionIdsInForce: List<Int>): UsReading {
        if (raw.isNullOrBlank()) return UsReading.Absent
        return try {
            val parts = raw.trim().split('~')
            // The section IDs in the string's own header: used only to locate each section's segments.
            val presentIds = parseSectionIds(parts[0]) ?: return UsReading.Unsupported
            // This guarantees parts[index + 1] exists for every header index used later.
            if (presentIds.size != parts.size - 1) fail("header and section count differ")
            if (sectionIdsInForce.isEmpty()) return UsReading.SidMissing
            // 0 is checked before -1, so a list holding both reports NotReady.
            if (0 in sectionIdsInForce) return UsReading.NotReady
            // -1 means no section applies; it may not be combined with other IDs.
            if (-1 in sectionIdsInForce) {
                if (!sectionIdsInForce.all { it == -1 }) {
                    return UsReading.Malformed("section IDs in force list -1 with other sections")
                }
                return UsReading.NoApplicableUs
            }
            // Negative IDs other than -1 are dropped here, and duplicates are read once.
            val inForce = sectionIdsInForce.filter { it > 0 }.distinct()
            // Sections outside the US and TCF ranges are reported as unknown rather than parsed.
            val readable = inForce.filter { it == USP_SECTION_ID || it in US_SECTION_RANGE }
            val unknown = inForce.filter { it != USP_SECTION_ID && it !in US_SECTION_RANGE && it !in TCF_SECTION_RANGE }
            return when {
                // A list holding only TCF IDs ends here, because TCF IDs count as neither readable
                // nor unknown.
                readable.isEmpty() && unknown.isEmpty() -> UsReading.NoApplicableUs

                readable.isEmpty() -> UsReading.Read(emptyList(), emptyList(), unknown)

                else -> buildSectionResult(parts, presentIds, readable, unknown)
            }
        } catch (e: GppParseException) {
            // Only GppParseException is caught. Other exceptions reach the caller.
            UsReading.Malformed(e.message.orEmpty())
        }
    }

    // --- Parsing -----------------------------------------------------------

    fun parseSectionIds(header: String): List<Int>? {
        val reader = BitReader(header)
        // The first 6 bits must be type 3 and the next 6 the version. Another version gives null,
        // not a failure.
        if (reader.readBits(6) != 3) fail("not a GPP header")
        if (reader.readBits(6) != 1) return null
        return reader.readSectionIds()
    }

    /** Builds the per-section result from already-resolved US section IDs and any unknown [unknownIds]. */
    private fun buildSectionResult(
        parts: List<String>,
        presentIds: List<Int>,
        usSectionIds: List<Int>,
        unknownIds: List<Int>,
    ): UsReading {
        val sections = mutableListOf<UsSection>()
        val unsupported = mutableListOf<Int>()
        for (id in usSectionIds) {
            // parts[0] is the header, so section i of the header is in parts[i + 1]. If an ID
            // repeats in the header, the first copy is used.
            val index = presentIds.indexOf(id)
            if (index < 0) fail("section $id is in force but not in the string")
            val section = parseSection(id, parts[index + 1])
            if (section == null) unsupported.add(id) else sections.add(section)
        }
        return UsReading.Read(sections, unsupported, unknownIds)
    }

    /** Reads one in-force section; returns null when its version is not supported. */
    private fun parseSection(id: Int, segment: String): UsSection? = when (id) {
        USP_SECTION_ID -> parseUsPrivacy(segment)
        in US_STATE_SECTION_RANGE -> parseCoreSection(id, segment)
        else -> parseUsSection(id, segment)
    }

    /**
     * Section 6 is a four-character US Privacy string: version 1, and the sale opt-out in the third
     * character (-, N or Y).
     */
    private fun parseUsPrivacy(segment: String): UsSection? {
        // The length is checked before the version, so a string of the wrong length fails whatever
        // its version. Characters 1 and 3 are not checked.
        if (segment.length != 4) fail("section 6 is not a US Privacy string")
        if (segment[0] != '1') return null
        return UsSection(
            USP_SECTION_ID,
            saleOptOut = when (segment[2]) {
                '-' -> OptOutState.NOT_APPLICABLE
                'N' -> OptOutState.DID_NOT_OPT_OUT
                'Y' -> OptOutState.OPTED_OUT
                else -> fail("section 6 has an invalid sale opt-out")
            },
            sharingOptOut = null,
            targetedAdvertisingOptOut = null,
            knownChildSensitiveDataConsents = null,
            gpc = null,
        )
    }

    /**
     * Reads a section from 24 to 27: a header segment with its own section ID list, then a fixed-length
     * core segment and, for section 24, an optional GPC segment.
     */
    private fun parseCoreSection(expectedId: Int, segment: String): UsSection? {
        val segments = segment.split('.')
        val reader = BitReader(segments[0])
        if (reader.readBits(6) != expectedId) fail("section $expectedId has a different section ID inside")
        if (reader.readBits(6) != 1) return null
        val declaredSectionIds = reader.readSectionIds()
        val core = segments.getOrNull(1) ?: fail("section $expectedId has no core segment")
        val coreReader = BitReader(core)
        val shortLayout = expectedId == 24
        // Section 24's core is 22 bits and the others are 24. Both fit in 4 characters, so length
        // alone cannot tell them apart.
        coreReader.checkLength(if (shortLayout) CORE_LENGTH - 2 else CORE_LENGTH, expectedId)
        val saleOptOut = coreReader.readOptOut(16, expectedId)
        val saleAndSharingOptOut = coreReader.readOptOut(18, expectedId)
        // Section 24's core has no consent field.
        val consents = if (shortLayout) null else listOf(coreReader.readConsent(20, expectedId))
        val gpc = if (!shortLayout) null else {
            // A sub-section listed at index p of the header's own ID list is found at segments[p +
            // 2], because segment 0 is the header and segment 1 the core.
            val position = declaredSectionIds.indexOf(1).takeIf { it >= 0 }
            // Here a listed but missing GPC segment fails, while sections 7 to 23 treat a missing
            // GPC segment as null.
            if (position == null) null else hasGpcSegment(segments.getOrNull(position + 2) ?: fail("section $expectedId lists GPC but has none"), expectedId)
        }
        return UsSection(expectedId, saleOptOut, saleAndSharingOptOut, null, consents, gpc)
    }

    /**
     * Reads section 7 (usnat v1 or v2) or a state section from 8 to 23 by its [SectionLayout]; the encoded
     * length must match the layout. For usnat, the version and the length pick the layout.
     */
    private fun parseUsSection(expectedId: Int, segment: String): UsSection? {
        val segments = segment.split('.')
        val reader = BitReader(segments[0])
        val versionAt6 = reader.readBits(6)
        val layout = if (expectedId == US_NAT_SECTION_ID) {
            // An unknown version makes the section unsupported, not malformed.
            if (versionAt6 !in 1..2) return null
            val candidates = if (versionAt6 == 2) listOf(usNatV2) else listOf(usNatV1, usNatV2)
            // Version 1 tries v1 before v2, so a version-1 string at the 12-character v2 length
            // still reads as v2. Version 2 only ever matches the v2 length.
            candidates.firstOrNull { reader.isTrailingZero(it.bitLength) }
                ?: fail("section $US_NAT_SECTION_ID is not a usnat v1 or v2 length")
        } else {
            if (versionAt6 != 1) return null
            // IDs 8 to 23 all have layouts, and 24 to 27 never reach this point, so getValue finds
            // an entry.
            stateLayouts.getValue(expectedId).also { reader.checkLength(it.bitLength, expectedId) }
        }
        val saleOptOut = reader.readOptOut(layout.saleOptOutOffset, expectedId)
        val sharingOptOut = layout.secondOptOutOffset?.let { reader.readOptOut(it, expectedId) }
        val targetedOptOut = layout.thirdOptOutOffset?.let { reader.readOptOut(it, expectedId) }
        // Consent fields are two bits apart. For example, usnat v2 reads bits 56, 58 and 60.
        val consents = layout.consentOffset?.let { offset -> List(layout.consentCount) { reader.readConsent(offset + 2 * it, expectedId) } }
        val gpc = if (!layout.gpcEnabled) null else {
            segments.getOrNull(1)?.let { hasGpcSegment(it, expectedId) }
        }
        return UsSection(expectedId, saleOptOut, sharingOptOut, targetedOptOut, consents, gpc)
    }

    /** Reads a 3-bit GPC sub-section: a 2-bit sub-section type of 1, then the GPC flag. */
    private fun hasGpcSegment(segment: String, sectionId: Int): Boolean {
        val reader = BitReader(segment)
        reader.checkLength(3, sectionId)
        if (reader.readBits(2) != 1) fail("section $sectionId has an unknown sub-section")
        return reader.readBits(1) == 1
    }

    // --- GPP decoding ------------------------------------------------------

    /** Reads bits from a Base64-encoded GPP segment. */
    private class BitReader(encoded: String) {
        private val bits: BooleanArray
        private var bitPosition = 0

        init {
            bits = BooleanArray(encoded.length * 6)
            var offset = 0
            for (ch in encoded) {
                // Both the URL-safe and the standard Base64 alphabet are accepted.
                val value = when (ch) {
                    in 'A'..'Z' -> ch - 'A'
                    in 'a'..'z' -> ch - 'a' + 26
                    in '0'..'9' -> ch - '0' + 52
                    '-', '+' -> 62
                    '_', '/' -> 63
                    else -> fail("invalid character")
                }
                // Six bits per character, most significant first. For example, 'B' (1) becomes
                // 000001.
                for (i in 0 until 6) bits[offset++] = (value shr (5 - i)) and 1 == 1
            }
        }

        /**
         * Whether the data is [fromBit] bits long: its character count fits that length and every bit from
         * [fromBit] on is zero.
         */
        fun isTrailingZero(fromBit: Int): Boolean {
            // Example for 60 bits: exact is 10 characters and padding to 64 bits gives 11, so both
            // widths pass. For 70 bits both come to 12 characters, and the set holds one value.
            val minWidths = setOf(
                (fromBit + 5) / 6, // exact
                ((fromBit + 7) / 8 * 8 + 5) / 6, // padded to whole bytes
            )
            if (bits.size / 6 !in minWidths) return false
            return (fromBit until bits.size).all { !bits[it] }
        }

        fun readBits(count: Int): Int {
            // Reading past the end fails instead of padding with zeros.
            if (bitPosition + count > bits.size) fail("too short")
            var value = 0
            repeat(count) {
                value = (value shl 1) or if (bits[bitPosition++]) 1 else 0
            }
            return value
        }

        /** Fails unless the data is exactly [declaredBits] bits long, trailing padding aside. */
        fun checkLength(declaredBits: Int, sectionId: Int) {
            if (!isTrailingZero(declaredBits)) {
                fail("section $sectionId is not the length its layout defines")
            }
        }

        /** Positions the reader at [bitOffset] and reads the record's [OptOutState] there. */
        fun readOptOut(bitOffset: Int, sectionId: Int): OptOutState {
            // Offsets are absolute, so fields can be read in any order whatever was read before.
            bitPosition = bitOffset
            return when (readBits(2)) {
                OPT_OUT_NOT_APPLICABLE -> OptOutState.NOT_APPLICABLE
                OPT_OUT_YES -> OptOutState.OPTED_OUT
                OPT_OUT_NO -> OptOutState.DID_NOT_OPT_OUT
                else -> fail("section $sectionId has an invalid opt-out value")
            }
        }

        /**
         * Reads a 12-bit count followed by that many Fibonacci-coded section IDs or ID ranges, each relative
         * to the previous ID.
         */
        fun readSectionIds(): List<Int> {
            val ids = mutableListOf<Int>()
            var last = 0
            // Each ID is relative to the last one read, and a range moves the base to its end. The
            // check below also catches single IDs that climb past the cap.
            repeat(readBits(12)) {
                if (readBits(1) == 0) {
                    last += readFibonacci()
                    ids.add(last)
                } else {
                    val fromId = last + readFibonacci()
                    val toId = fromId + readFibonacci()
                    // Cap the range end before expanding it.
                    if (toId > MAX_SECTION_ID) fail("section range too large")
                    if (fromId <= toId) ids.addAll(fromId..toId)
                    last = toId
                }
                if (last > MAX_SECTION_ID) fail("section ID too large")
            }
            return ids
        }

        fun readConsent(bitOffset: Int, sectionId: Int): ChildConsent {
            bitPosition = bitOffset
            return when (readBits(2)) {
                CONSENT_NOT_APPLICABLE -> ChildConsent.NOT_APPLICABLE
                CONSENT_NONE -> ChildConsent.NO_CONSENT
                CONSENT_YES -> ChildConsent.CONSENT
                else -> fail("section $sectionId has an invalid consent value")
            }
        }

        /**
         * Reads one Fibonacci-coded integer, least significant digit first, ended by two consecutive 1 bits;
         * at most 24 bits are read.
         */
        fun readFibonacci(): Int {
            // Weights start at 1 and 2 and advance like Fibonacci numbers (1, 2, 3, 5, ...); the
            // closing 1 is not added. Example: bits 0,1,1 give 0×1 + 1×2 = 2, and bits 1,1 give 1.
            var next = 1
            var runner = 2
            var value = 0
            var previous = 0
            repeat(24) {
                val bit = readBits(1)
                when {
                    // Two 1 bits in a row end the number. The 24-read cap keeps a run of zeros
                    // from looping on.
                    bit == 1 && previous == 1 -> return value

                    bit == 1 -> value += next // add this position's Fibonacci weight

                    else -> Unit
                }
                val sum = next + runner
                next = runner
                runner = sum
                previous = bit
            }
            fail("Fibonacci integer too long")
        }
    }

    private class GppParseException(message: String) : Exception(message)

    /**
     * It returns Nothing, so it can stand in elvis and when branches that need a value.
     */
    private fun fail(message: String): Nothing = throw GppParseException(message)

    private const val OPT_OUT_NOT_APPLICABLE = 0
    private const val OPT_OUT_YES = 1
    private const val OPT_OUT_NO = 2
    private const val CONSENT_NOT_APPLICABLE = 0
    private const val CONSENT_NONE = 1
    private const val CONSENT_YES = 2
}
