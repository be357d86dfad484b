/*
 * Holds one task of a project checklist: its assignees, tags, status with its color, planned and
 * actual dates, and an assigned-user flag.
 */
package com.app.omnna.features.active_projects.domain.model

import androidx.compose.ui.graphics.Color
import com.app.omnna.common.doamin.model.Assignee

/**
 * Color defaults to null and all four dates default to empty strings; statusColor has no default.
 */
data class ProjTaskItem(
	val projectChecklistId: String,
	val name: String,
	val taskId: String,
	val assignee: List<Assignee>,
	val tag: List<String>,
	val status: TaskStatus,
	val statusColor: Color,
	val color: Color? = null,
	val startDate: String = "",
	val endDate: String = "",
	val actualStartDate: String="",
	val actualEndDate: String="",
	val isAssignedUser: Boolean
)
