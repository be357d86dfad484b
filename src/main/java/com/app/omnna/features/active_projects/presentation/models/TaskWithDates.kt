package com.app.omnna.features.active_projects.presentation.models

import androidx.compose.ui.graphics.Color
import com.app.omnna.common.doamin.model.Assignee
import com.app.omnna.features.active_projects.domain.model.TaskStatus

/**
 * Task model carrying its dates, status, assignees and an optional color
 */
data class TaskWithDates(
    val taskId: String,
    val name: String,
    val startDate: String,
    val endDate: String,
    val plannedStartDate: String,
    val plannedEndDate: String,
    val actualStartDate: String,
    val actualEndDate: String,
    val status: TaskStatus,
    val assignee: List<Assignee>,
    val color: Color?
)
