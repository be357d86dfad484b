/*
 * Holds the tag, assignee and status lists used for task filtering; the JSON key status_list maps
 * to statusList.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TaskFilterResponse(
    val tags: List<TagResponseItem>,
    val assignees: List<AssigneeResponseItem>,
    @SerialName("status_list")
    val statusList: List<String>,
)
