/*
 * Request body for editing a project task, identified by task_id and project_id. Unlike the create
 * body, it sends no attachments and uses the key name instead of task_name.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateProjectTaskIdentifier(
    @SerialName("task_id") val taskId: String,
    @SerialName("project_id") val projectId: String,
    val name: String,
    val notes: String,
    val color: String,
    val priority: String,
    val tags: List<String>,
    @SerialName("miles_from") val milesFrom: String,
    val miles: String,
    val duration: String,
    @SerialName("before_task_id") val beforeTaskId: String,
    @SerialName("start_time") val startTime: String,
    @SerialName("end_time") val endTime: String,
    @SerialName("assignee") val assignees: List<String>
)
