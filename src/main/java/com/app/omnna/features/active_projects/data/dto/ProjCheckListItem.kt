/*
 * Holds one checklist entry; property names are used directly as JSON keys.
 */
package com.app.omnna.features.active_projects.data.dto

import com.app.omnna.common.data.model.AssigneeDto
import kotlinx.serialization.Serializable

/**
 * status and isAssignedUser are kept as raw strings.
 */
@Serializable
data class ProjCheckListItem(
    val notes: String,
    val name: String,
    val id: String,
    val assignee: List<AssigneeDto>,
    val status: String,
    val isAssignedUser: String,
)
