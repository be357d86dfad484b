/*
 * Request body for creating a task in a project. SerialName maps each Kotlin name to the server's
 * snake_case key, so colorText goes out as color and assignedTo as assignee. Every value is sent
 * as a string or a list, even miles and duration.
 */
package com.app.omnna.features.active_projects.data.dto

import com.app.omnna.common.data.model.TaskAttachmentDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateProjectTaskIdentifier(
    @SerialName("project_id") val projectId: String,
    @SerialName("job_id") val jobId: String,
    @SerialName("task_name") val taskName: String,
    @SerialName("before_task_id") val beforeTaskId: String,
    val notes: String,
    @SerialName("color") val colorText: String,
    val priority: String,
    @SerialName("start_time") val startDateTime: String,
    @SerialName("end_time") val endDateTime: String,
    val tags: List<String>,
    @SerialName("miles_from") val milesFrom: String,
    val miles: String,
    @SerialName("duration") val durationHour: String,
    @SerialName("assignee") val assignedTo: List<String>,
    val attachments: List<TaskAttachmentDto>
)
