/*
 * Reply to a delete-all request, carrying status text plus one task's id and name.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeleteAllTaskResponse(
    val success: String,
    val message: String,
    @SerialName("task_id") val taskId: String,
    @SerialName("task_name") val taskName: String
)
