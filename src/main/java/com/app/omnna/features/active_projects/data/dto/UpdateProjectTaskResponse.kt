/*
 * Carries the reply to a project task update: a success value and a message, both strings.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateProjectTaskResponse(
    val success: String,
    val message: String
)
