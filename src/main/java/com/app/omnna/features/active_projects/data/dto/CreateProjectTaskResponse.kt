/*
 * Serializable result pairing success and message, both held as plain strings.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateProjectTaskResponse(
    val success: String,
    val message: String
)
