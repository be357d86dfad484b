/*
 * Serializable item record; itemId reads from the JSON key item_id, and the other keys match their
 * property names.
 */
package com.app.omnna.features.templates.items.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AllItemsItemDto(
    @SerialName("item_id")
    val itemId: String,
    val name: String,
    val notes: String
)
