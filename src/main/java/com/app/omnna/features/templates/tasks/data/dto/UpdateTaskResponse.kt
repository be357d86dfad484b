/*
 * Holds the JSON reply to a task update, reading the wire key task_id into taskId.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateTaskResponse(
    val success: String,
    val message: String,
    @SerialName("task_id") val taskId: String
)
