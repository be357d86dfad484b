/*
 * Holds a month label and a count of dates for it.
 */
package com.app.omnna.features.active_projects.presentation.models

data class GanttMonthSection(
    val monthName: String,
    val dateCount: Int
)
