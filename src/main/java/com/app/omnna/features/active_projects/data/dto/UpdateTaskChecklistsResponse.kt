/*
 * Serializable reply whose success and message are both strings; both keys must be present because
 * neither has a default.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateTaskChecklistsResponse(
    val success: String,
    val message: String
)
