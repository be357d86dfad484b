/*
 * Serializable reply holding a success value, typed as a String rather than a Boolean, plus a
 * message.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateAttachmentResponse(
    val success: String,
    val message: String
)
