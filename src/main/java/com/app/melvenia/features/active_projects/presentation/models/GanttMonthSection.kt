package com.app.melvenia.features.active_projects.presentation.models

/**
 * dateCount is how many timeline columns this month header spans.
 */
data class GanttMonthSection(
    val monthName: String,
    val dateCount: Int
)
