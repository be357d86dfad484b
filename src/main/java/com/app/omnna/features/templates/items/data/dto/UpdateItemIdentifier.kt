/*
 * Holds an item id, name and notes; only the id is renamed in JSON, to item_id, and all three are
 * required.
 */
package com.app.omnna.features.templates.items.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateItemIdentifier(
    @SerialName("item_id")
    val itemId: String,
    val name: String,
    val notes: String
)
