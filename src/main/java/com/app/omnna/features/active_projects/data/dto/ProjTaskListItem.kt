/*
 * One task of a project's task list as the server sends it. Keys map by SerialName, so tags fills
 * tag. No field has a default, so a reply missing any key fails to decode.
 */
package com.app.omnna.features.active_projects.data.dto

import com.app.omnna.common.data.model.AssigneeDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProjTaskListItem(
    @SerialName("project_checklist_id") val projectChecklistId: String,
    val name: String,
    @SerialName("tags") val tag: List<String>,
    @SerialName("task_id") val taskId: String,
    val assignee: List<AssigneeDto>,
    val status: String,
    val color: String,
    @SerialName("start_time") val startTime: String,
    @SerialName("end_time") val endTime: String,
    @SerialName("actual_start_date") val actualStartDate: String,
    @SerialName("actual_end_date") val actualEndDate: String,
    val isAssignedUser: String
)
