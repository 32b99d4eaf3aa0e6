/*
 * Maps bundle data in one of two modes chosen by kind. In kind 0 the input is a string key looked
 * up in the bundle. In any other kind the input is an AgeRangeResponseBuilder whose fields are
 * filled from the bundle, and the result is Unit.
 */
package com.unity3d.ads.core.data.datasource

import android.os.Bundle
import games.my.mrgs.MRGSLog
import games.my.mrgs.age.gate.MRGSAgeRangeLegalStatus
import games.my.mrgs.age.gate.internal.AgeRangeResponseBuilder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class BundleMapper(
    @JvmField val kind: Int,
    @JvmField val bundle: Bundle,
) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        // kind 0 reads a value from the bundle by key; any other kind fills an age range builder
        when (kind) {
            0 -> return MaxAdRevenueListener.readBundleValue(bundle, input as String)
            else -> {
                val builder = input as AgeRangeResponseBuilder
                with(builder) {
                    installId = bundle.getString("installID", null)

                    // A missing key reads as an empty string, so it maps to EMPTY like any
                    // unlisted status.
                    status = when(bundle.getString("userStatus", "")) {
                        "UNKNOWN" -> MRGSAgeRangeLegalStatus.UNKNOWN
                        "SUPERVISED" -> MRGSAgeRangeLegalStatus.SUPERVISED
                        "SUPERVISED_APPROVAL_PENDING" -> MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_PENDING
                        "SUPERVISED_APPROVAL_DENIED" -> MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_DENIED
                        "VERIFIED" -> MRGSAgeRangeLegalStatus.VERIFIED
                        else -> MRGSAgeRangeLegalStatus.EMPTY
                    }

                    // A missing or non-numeric age becomes null, so "12" gives 12 but "12.5" gives
                    // null.
                    ageLower = bundle.getString("ageLower", "").toIntOrNull()
                    ageUpper = bundle.getString("ageUpper", "").toIntOrNull()

                    mostRecentApprovalDate = bundle.getString("mostRecentApprovalDate", null)?.let {
                        try {
                            // Each call builds its own formatter because SimpleDateFormat is not
                            // thread-safe to share, and the date is stored as epoch milliseconds
                            // at midnight UTC.
                            SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
                                timeZone = TimeZone.getTimeZone("UTC")
                            }.parse(it)?.time
                        } catch (e: Exception) {
                            // A malformed date is logged and leaves mostRecentApprovalDate null
                            // instead of failing the whole mapping.
                            MRGSLog.error("MRGSDSamsungAgeGate couldn't parse $it as 'mostRecentApprovalDate', cause: ", e)
                            null
                        }
                    }
                }
                return Unit
            }
        }
    }
}
