/*
 * Serializable response pairing a total, kept as a string, with a list of assignee DTOs.
 */
package com.app.omnna.features.active_projects.data.dto

import com.app.omnna.common.data.model.AssigneeDto
import kotlinx.serialization.Serializable

@Serializable
data class GetAllAssigneeResponse(
    val total: String,
    val data: List<AssigneeDto>
)
