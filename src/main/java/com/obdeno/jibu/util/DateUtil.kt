/*
 * Date helpers on the default Calendar: whole days between local midnights, an inclusive range
 * test, an hour mark on a given date, and h:m:s formatting.
 */
package com.obdeno.jibu.util

import java.util.Calendar
import java.util.Date

object DateUtil {
    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    private fun startOfDay(date: Date) = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * Rounding absorbs midnights 23 or 25 hours apart; Mar 1 15:00 to Mar 3 09:00 gives 2.
     */
    fun daysBetween(from: Date, to: Date) = Math.round((startOfDay(to) - startOfDay(from)).toDouble() / DAY_MILLIS).toInt()

    fun isInTimeRange(start: Long, end: Long, time: Long) = time in start..end

    fun getMillisNextEarlyMorning(calendar: Calendar, hour: Int): Long {
        // Cloned so the caller's Calendar is untouched; the result stays on that calendar's own
        // date.
        val day = calendar.clone() as Calendar
        day.set(Calendar.HOUR_OF_DAY, hour)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
        return day.timeInMillis
    }

    /**
     * 3725 gives 01:02:05; hours are not capped, so 90000 gives 25:00:00.
     */
    @JvmStatic
    fun formatTime(seconds: Int) = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
}
