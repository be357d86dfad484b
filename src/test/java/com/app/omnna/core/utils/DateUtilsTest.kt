/*
 * Checks DateUtils against fixed dates. It covers conversion between display text (month, day,
 * year) and ISO text, adding days, date ranges across month, leap-day and year ends, and the month
 * facts a calendar needs.
 */
package com.app.omnna.core.utils

import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DateUtilsTest {
    @Test
    fun convertsBetweenDisplayAndIsoAndLeavesOtherTextAlone() {
        assertEquals("2024-05-03", DateUtils.toIsoDate("05-03-2024"))
        assertEquals("05-03-2024", DateUtils.toDisplayDate("2024-05-03"))
        // Text that is not a real date comes back unchanged.
        assertEquals("00-00-0000", DateUtils.toIsoDate("00-00-0000"))
        // The expected day is built in the system's own time zone, so this check follows the zone
        // of the machine running it.
        val noon = LocalDate.of(2024, 12, 31).atTime(12, 0).atZone(ZoneId.systemDefault())
        assertEquals("12-31-2024", DateUtils.formatDate(noon.toInstant().toEpochMilli()))
    }

    @Test
    fun addsDaysAndListsRangesAcrossMonthAndYearEnds() {
        assertEquals("01-02-2025", DateUtils.addDays("12-30-2024", 3))
        assertEquals("02-28-2024", DateUtils.addDays("03-02-2024", -3))
        assertEquals(
            listOf("02-27-2024", "02-28-2024", "02-29-2024", "03-01-2024"),
            DateUtils.getDatesBetween("02-27-2024", "03-01-2024")
        )
        assertEquals(listOf("05-03-2024"), DateUtils.getDatesBetween("05-03-2024", "05-03-2024"))
        // Equal start and end give one day, while a start after the end gives an empty list.
        assertEquals(emptyList<String>(), DateUtils.getDatesBetween("05-04-2024", "05-03-2024"))
    }

    @Test
    fun describesMonthsForTheCalendar() {
        assertEquals(29, DateUtils.getDaysInMonth(2024, 2))
        // Sunday counts as 0 and Saturday as 6: 1 September 2024 was a Sunday and 1 February 2025
        // a Saturday.
        assertEquals(0, DateUtils.getFirstDayOfWeek(2024, 9))
        assertEquals(6, DateUtils.getFirstDayOfWeek(2025, 2))
        assertEquals("January", DateUtils.getMonthName(1))
        val today = LocalDate.now()
        assertTrue(DateUtils.isToday(today.year, today.monthValue, today.dayOfMonth))
        val yesterday = today.minusDays(1)
        assertFalse(DateUtils.isToday(yesterday.year, yesterday.monthValue, yesterday.dayOfMonth))
    }
}
