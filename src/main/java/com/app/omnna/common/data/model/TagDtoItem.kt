/*
 * One tag entry; tagId maps from JSON key tag_id, both fields required.
 */
package com.app.omnna.common.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TagDtoItem(
    @SerialName("tag_id")
    val tagId: String,
    @SerialName("tag")
    val tag: String
)
