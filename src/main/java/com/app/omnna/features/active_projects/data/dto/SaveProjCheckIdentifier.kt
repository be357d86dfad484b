/*
 * Bundles checklist, project, task and user ids with a completion flag, a signature and image
 * strings into one serializable record.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

/**
 * Every property is non-null, so decoding fails if a key is missing, and isCompleted is read as
 * text, not a Boolean.
 */
@Serializable
data class SaveProjCheckIdentifier(
    val checkListId : String,
    val projectId : String,
    val taskId : String,
    val isCompleted : String,
    val userId : String,
    val signature : String,
    val images : List<String>
)
