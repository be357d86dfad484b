/*
 * Bundles a project detail, which is null until set, with its tasks, Gantt timeline and
 * string-keyed calendar maps, all empty by default.
 */
package com.app.omnna.features.active_projects.presentation.models

import com.app.omnna.features.active_projects.domain.model.ProjectDetail

data class ProjectDetailData(
    val projectDetail: ProjectDetail? = null,
    val tasksWithDates: List<TaskWithDates> = emptyList(),
    val ganttData: GanttTimelineData = GanttTimelineData(),
    val calendarTaskSlots: Map<String, Int> = emptyMap(),
    val tasksPerDay: Map<String, List<TaskWithDates>> = emptyMap()
)
