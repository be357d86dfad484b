/*
 * Carries the checklist and task IDs plus a show_all flag, written to JSON under snake_case keys.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * showAll stays a String rather than a Boolean.
 */
@Serializable
data class ProjCheckListIdentifier(
    @SerialName("project_checklist_id") val projectChecklistId: String,
    @SerialName("task_id") val taskId: String,
    @SerialName("show_all") val showAll: String,
)
