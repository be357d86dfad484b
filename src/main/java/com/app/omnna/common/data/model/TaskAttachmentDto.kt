/*
 * Carries one task attachment's metadata as JSON, mapping snake_case keys onto camelCase
 * properties.
 */
package com.app.omnna.common.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default or nullable type, so a missing or null key makes decoding fail.
 */
@Serializable
data class TaskAttachmentDto(
    val id: String,
    val title: String,
    val description: String,
    @SerialName("file_name") val fileName: String,
    @SerialName("file_url")   val fileUrl: String,
    @SerialName("file_category") val fileCategory: String,
    @SerialName("uploaded_by")   val uploadedBy: String,
    @SerialName("uploaded_date") val uploadedDate: String,
    val tag: String
)
