/*
 * Truncates a Date to midnight in the default time zone and returns that instant as epoch
 * milliseconds.
 */
package io.bidmachine.util

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

object DateUtils {

    private const val zero = 0
    private val MILLIS_PER_DAY = TimeUnit.DAYS.toMillis(1)

    /**
     * For example, 14:35:12.250 on some day becomes 00:00:00.000 of that same day, using
     * Calendar's default zone.
     */
    fun startOfDayMillis(date: Date): Long {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = zero
        calendar[Calendar.SECOND] = zero
        calendar[Calendar.MILLISECOND] = zero
        return calendar.timeInMillis
    }

}
