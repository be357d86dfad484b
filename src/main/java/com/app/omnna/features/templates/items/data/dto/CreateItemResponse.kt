/*
 * Serializable reply holding a success flag as a String, plus a message.
 */
package com.app.omnna.features.templates.items.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateItemResponse(
    val success: String,
    val message: String
)
