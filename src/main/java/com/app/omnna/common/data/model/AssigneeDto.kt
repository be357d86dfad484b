/*
 * Assignee pair; id and name map to JSON keys assignee_id and assignee_name.
 */
package com.app.omnna.common.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AssigneeDto(
    @SerialName("assignee_id")
    val id:String,
    @SerialName("assignee_name")
    val name:String
)
