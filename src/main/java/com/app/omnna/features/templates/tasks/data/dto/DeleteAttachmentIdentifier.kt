/*
 * Holds one attachment identifier, serialized under the key "id" rather than its property name.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeleteAttachmentIdentifier(
    @SerialName("id") val attachmentId: String
)
