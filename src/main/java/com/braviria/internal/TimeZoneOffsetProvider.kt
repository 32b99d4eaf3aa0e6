/*
 * Formats the default time zone's current offset from UTC, including daylight saving, as a signed
 * four-digit string.
 */
package com.braviria.internal

import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/**
 * Returns device current timezone in ±HHmm format
 * Ex "+0000", "+0300", "-0200"
 */
internal object TimeZoneOffsetProvider : () -> String {

    override fun invoke(): String {
        val offsetMinutes = (TimeZone.getDefault().getOffset(Date().time) / 1000) / 60
        val hours = abs((offsetMinutes / 60).toDouble()).toInt()
        // Both parts are made positive and the sign comes from the total, so -150 minutes gives
        // "-0230".
        val minutes = abs(offsetMinutes % 60)
        val sign = if (offsetMinutes >= 0) "+" else "-"
        return String.format(Locale.ENGLISH, "%s%02d%02d", sign, hours, minutes)
    }
}
