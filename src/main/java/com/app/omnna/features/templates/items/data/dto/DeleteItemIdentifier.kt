/*
 * Holds one item id as a string, written to and read from JSON under the key item_id rather than
 * itemId.
 */
package com.app.omnna.features.templates.items.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeleteItemIdentifier(
    @SerialName("item_id")
    val itemId: String
)
