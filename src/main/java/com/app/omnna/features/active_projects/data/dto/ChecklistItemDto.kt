/*
 * Models one checklist item, mapping the JSON assignee key onto assigneeId.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is a required non-null String, so a missing key fails decoding.
 */
@Serializable
data class ChecklistItemDto(
    @SerialName("item_id")    val itemId: String,
    @SerialName("name")       val name: String,
    @SerialName("notes")      val notes: String,
    @SerialName("assignee")   val assigneeId: String,
)
