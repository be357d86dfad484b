/*
 * Holds a year with a 1-based month and steps one month forward or back, carrying the year across
 * December and January; current() reads the present year and month from DateUtils.
 */
package com.app.omnna.features.active_projects.presentation.models

import com.app.omnna.core.utils.DateUtils

data class YearMonth(val year: Int, val month: Int) {
    /**
     * Get next month
     */
    fun nextMonth(): YearMonth {
        // Example: (2024, 12) gives (2025, 1).
        return if (month == 12) {
            YearMonth(year + 1, 1)
        } else {
            YearMonth(year, month + 1)
        }
    }

    /**
     * Get previous month
     */
    fun previousMonth(): YearMonth {
        // Example: (2024, 1) gives (2023, 12).
        return if (month == 1) {
            YearMonth(year - 1, 12)
        } else {
            YearMonth(year, month - 1)
        }
    }

    companion object {
        /**
         * Get current year and month
         */
        fun current(): YearMonth {
            val year = DateUtils.currentYear
            val month = DateUtils.currentMonth
            return YearMonth(year, month)
        }
    }
}
