/*
 * Pairs a project id with a job id, serialized under the keys project_id and job_id.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TaskFilterIdentifier(
    @SerialName("project_id")
    val projectId: String,
    @SerialName("job_id")
    val jobId: String,
)
