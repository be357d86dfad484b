/*
 * Wraps a single task id, read and written under the serialized key task_id.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeleteAllTaskIdentifier(
    @SerialName("task_id") val taskId: String
)
