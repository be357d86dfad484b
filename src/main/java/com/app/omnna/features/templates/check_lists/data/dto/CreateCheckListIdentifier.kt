/*
 * Serializable model of a checklist name and its item list, written under the JSON keys
 * checklist_name and items.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateCheckListIdentifier(
    @SerialName(value = "checklist_name")
    val name: String,
    @SerialName(value = "items")
    val checkItems: List<CheckItemDto>
)
