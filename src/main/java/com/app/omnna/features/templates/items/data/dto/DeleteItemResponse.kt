/*
 * Holds two strings with no defaults, so decoding fails if either key is missing; success is text,
 * not a boolean.
 */
package com.app.omnna.features.templates.items.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class DeleteItemResponse(
    val success: String,
    val message: String
)
