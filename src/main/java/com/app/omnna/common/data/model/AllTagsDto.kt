/*
 * Tag-list payload: total kept as text, items read from JSON key data.
 */
package com.app.omnna.common.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AllTagsDto(
    val total: String,
    @SerialName("data")
    val tagList: List<TagDtoItem>
)
