/*
 * Wraps a task id, serialized under the JSON key task_id.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetTaskDetailIdentifier(
    @SerialName("task_id")
    val taskId: String
)
