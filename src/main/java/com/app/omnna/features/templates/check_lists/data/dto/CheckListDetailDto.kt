/*
 * Decodes a checklist detail JSON object with kotlinx.serialization, mapping its snake_case keys;
 * total stays a string, and items decode into CheckItemDto values.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckListDetailDto(
    @SerialName("checklist_id") val checkListId: String,
    @SerialName("checklist_name") val name: String,
    val total: String,
    @SerialName("items") val checkItems: List<CheckItemDto>
)
