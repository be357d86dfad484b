/*
 * Serializable reply to an item update, holding a success string and a message.
 */
package com.app.omnna.features.templates.items.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateItemResponse(
	val success: String,
	val message: String,
)
