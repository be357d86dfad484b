/*
 * Serializable identifier carrying a project id, written under the JSON key project_id.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetProjectRolesIdentifier(
    @SerialName("project_id") val projectId: String
)
