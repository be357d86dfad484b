/*
 * Serializable update body: the create body's fields plus task_id. Explicit SerialName gives the
 * snake_case keys, matching AllTaskDetailDto's keys except for attachments.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateTaskDetailIdentifier(
    @SerialName("task_id") val taskId: String,
    val name: String,
    val notes: String,
    val priority: String,
    @SerialName("start_time") val startTime: String,
    @SerialName("end_time") val endTime: String,
    val tags: List<String>,
    val color: String,
    val miles: String,
    @SerialName("miles_from") val milesFrom: String,
    val duration: String
)
