/*
 * Serializable reply with success and message text; either field falls back to an empty string
 * when its key is missing during decoding.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class StartCompleteTaskResponse(
    val success: String = "",
    val message: String = ""
)
