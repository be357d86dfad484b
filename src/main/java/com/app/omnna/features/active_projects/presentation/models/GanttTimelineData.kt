/*
 * Holds timeline date labels and month groupings; both default to empty.
 */
package com.app.omnna.features.active_projects.presentation.models

data class GanttTimelineData(
    val timelineDates: List<String> = emptyList(),
    val monthSections: List<GanttMonthSection> = emptyList()
)
