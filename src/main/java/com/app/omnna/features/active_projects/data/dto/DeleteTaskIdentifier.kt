/*
 * Serializable holder of one task id, read and written under the name task_id.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeleteTaskIdentifier(
    @SerialName("task_id")
    val taskId: String
)
