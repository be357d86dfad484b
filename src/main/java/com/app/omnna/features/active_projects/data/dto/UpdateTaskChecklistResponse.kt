/*
 * Carries the reply to a checklist update; success is read as a string.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateTaskChecklistResponse(
    val success: String,
    val message: String
)
