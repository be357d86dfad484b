/*
 * Serializes a checklist update: its id and name, the item DTOs to write, and the ids of items to
 * delete.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both lists default to empty, so callers can pass only the id and name.
 */
@Serializable
data class UpdateCheckListIdentifier(
    @SerialName("checklist_id")
    val checkListId: String,
    @SerialName("checklist_name")
    val name: String,
    @SerialName("items")
    val toUpdateItems: List<CheckItemDto> = emptyList(),
    @SerialName("deleted_items")
    val toDeleteItems: List<String> = emptyList(),
)
