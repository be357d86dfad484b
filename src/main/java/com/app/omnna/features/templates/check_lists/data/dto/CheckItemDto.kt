/*
 * Serializable check item with three required string fields, none of which has a default.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckItemDto(
    @SerialName("item_id")
    val itemId: String,
    val name: String,
    val notes: String
)
