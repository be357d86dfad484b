/*
 * Holds the paging and filter values of a project task list request, which kotlinx.serialization
 * encodes under snake_case names such as project_id.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails unless every field is present; offset and limit
 * keep their Kotlin names.
 */
@Serializable

data class ProjTaskListIdentifier(
    val offset: Int,
   @SerialName("project_id") val projectId: String,
   @SerialName("job_id") val jobId: String,
   val limit: Int,
   @SerialName("filter_tag_id") val filterTagId: List<String>,
   @SerialName("filter_assignee_id") val filterAssigneeId: List<String>,
   @SerialName("filter_status") val filterStatus: List<String>,
    @SerialName("show_all") val showAll: String
)
