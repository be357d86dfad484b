/*
 * Holds one project entry decoded with kotlinx.serialization, mapping snake_case JSON keys onto
 * camelCase properties.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActProjProjectItem(
    @SerialName("job_name")
    val jobName: String,
    @SerialName("project_id")
    val projectId: String,
    @SerialName("job_id")
    val jobId: String,
    val name: String,
    val isAssignedUser: String
)
