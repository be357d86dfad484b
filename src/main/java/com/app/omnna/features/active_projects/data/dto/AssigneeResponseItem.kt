/*
 * Holds one assignee's id and name, both strings read from the JSON keys assignee_id and
 * assignee_name.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AssigneeResponseItem(
    @SerialName("assignee_id")
    val assigneeId: String,

    @SerialName("assignee_name")
    val assigneeName: String
)
