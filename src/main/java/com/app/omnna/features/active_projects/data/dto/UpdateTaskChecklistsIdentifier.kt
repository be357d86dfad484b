/*
 * Serializable payload that identifies one checklist within a task, encoded under the task_id and
 * checklist_id keys along with its items.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateTaskChecklistsIdentifier(
    @SerialName("task_id")
    val taskId: String,
    @SerialName("checklist_id")
    val checklistId: String,
    val items: List<ChecklistItemDto>
)
