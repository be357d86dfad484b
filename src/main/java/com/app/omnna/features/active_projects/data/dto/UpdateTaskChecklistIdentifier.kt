/*
 * Maps one checklist item to the users assigned to it.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateTaskChecklistIdentifier(
    @SerialName("id") val checkItemId: String,
    @SerialName("assignee_id") val assigneeIds: List<String>,
)
