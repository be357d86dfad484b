package com.app.omnna.core.utils

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.TextStyle
import java.util.Locale

/**
 * Dates are shown as MM-dd-yyyy (display) and compared as yyyy-MM-dd (ISO). Months run 1 to 12.
 * A string that is not in the expected format comes back unchanged.
 */
object DateUtils {
    /**
     * Uppercase MM is the month; lowercase mm would be minutes.
     */
    private val displayFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("MM-dd-yyyy")
    private val isoFormat: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE

    val currentYear: Int
        get() = LocalDate.now().year

    val currentMonth: Int
        get() = LocalDate.now().monthValue

    fun getCurrentDateMillis(): Long = System.currentTimeMillis()

    /**
     * Uses the device time zone, so the same millis can give different dates in different zones.
     */
    fun formatDate(millis: Long): String =
        Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().format(displayFormat)

    /**
     * Day steps roll over month and year ends, so the last day of a month plus 1 gives the 1st of
     * the next; unparsable input is returned as given.
     */
    fun addDays(date: String, days: Int): String =
        parse(date, displayFormat)?.plusDays(days.toLong())?.format(displayFormat) ?: date

    fun toIsoDate(date: String): String = parse(date, displayFormat)?.format(isoFormat) ?: date

    fun toDisplayDate(date: String): String = parse(date, isoFormat)?.format(displayFormat) ?: date

    /**
     * Every display date from start to end, both included; empty when end is before start.
     */
    fun getDatesBetween(startDate: String, endDate: String): List<String> {
        // An unparsable bound yields an empty list, not an error.
        val start = parse(startDate, displayFormat) ?: return emptyList()
        val end = parse(endDate, displayFormat) ?: return emptyList()
        // A start equal to end gives one entry.
        return generateSequence(start) { it.plusDays(1) }
            .takeWhile { !it.isAfter(end) }
            .map { it.format(displayFormat) }
            .toList()
    }

    /**
     * A month outside 1..12 throws DateTimeException.
     */
    fun getDaysInMonth(year: Int, month: Int): Int = LocalDate.of(year, month, 1).lengthOfMonth()

    /**
     * Weekday of the month's first day, 0 for Sunday to 6 for Saturday.
     */
    fun getFirstDayOfWeek(year: Int, month: Int): Int =
        LocalDate.of(year, month, 1).dayOfWeek.value % 7

    /**
     * Always English whatever the device locale; a month outside 1..12 throws.
     */
    fun getMonthName(month: Int): String =
        java.time.Month.of(month).getDisplayName(TextStyle.FULL, Locale.ENGLISH)

    fun isToday(year: Int, month: Int, day: Int): Boolean {
        val today = LocalDate.now()
        return today.year == year && today.monthValue == month && today.dayOfMonth == day
    }

    /**
     * Only parse errors become null; other exceptions still propagate.
     */
    private fun parse(date: String, format: DateTimeFormatter): LocalDate? =
        try {
            LocalDate.parse(date, format)
        } catch (e: DateTimeParseException) {
            null
        }
}
