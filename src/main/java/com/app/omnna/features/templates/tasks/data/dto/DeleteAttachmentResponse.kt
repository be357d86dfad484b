/*
 * Decodes a reply with two required text fields; success is a string, not a boolean.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class DeleteAttachmentResponse(
    val success: String,
    val message: String
)
