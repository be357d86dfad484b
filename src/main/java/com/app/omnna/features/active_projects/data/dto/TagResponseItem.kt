/*
 * Decodes one tag entry, renaming the JSON keys tagid and tag to tagId and tagName.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TagResponseItem(
    @SerialName("tagid")
    val tagId: String,
    @SerialName("tag")
    val tagName: String
)
