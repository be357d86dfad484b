/*
 * Serializable result with string success and message; neither has a default, so decoding needs
 * both.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class DeleteTaskResponse(
    val success: String,
    val message: String
)
