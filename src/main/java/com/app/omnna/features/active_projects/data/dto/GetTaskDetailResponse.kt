/*
 * Holds the decoded body of a task detail response, mapping snake_case JSON keys to Kotlin
 * properties through kotlinx.serialization.
 */
package com.app.omnna.features.active_projects.data.dto

import com.app.omnna.common.data.model.AssigneeDto
import com.app.omnna.common.data.model.TaskAttachmentDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only attachments has a default, so a missing attachments key decodes to an empty list, while a
 * missing key for any other property makes decoding fail. Dates, times, duration and miles stay as
 * raw strings and are not parsed here.
 */
@Serializable
data class GetTaskDetailResponse(
    @SerialName("actual_end_date") val actualEndDate: String,
    @SerialName("actual_start_date") val actualStartDate: String,
    val assignee: List<AssigneeDto>,
    val attachments: List<TaskAttachmentDto> = emptyList(),
    @SerialName("before_tasks") val beforeTasks: List<BeforeTaskDto>,
    val color: String,
    val duration: String,
    @SerialName("end_time") val endTime: String,
    val miles: String,
    @SerialName("miles_from") val milesFrom: String,
    val name: String,
    val notes: String,
    @SerialName("po_number") val poNumber: String,
    val priority: String,
    @SerialName("project_checklist_id") val projectChecklistId: String,
    val reminder: String,
    @SerialName("service_call") val serviceCall: String,
    @SerialName("so_number") val soNumber: String,
    @SerialName("start_time") val startTime: String,
    val status: String,
    val tags: List<String>,
    @SerialName("task_id") val taskId: String
)
