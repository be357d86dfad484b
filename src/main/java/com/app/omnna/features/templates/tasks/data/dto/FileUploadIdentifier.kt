/*
 * Serializable record for one task file upload; taskId and fileName map to snake_case keys, and
 * doctype defaults to ProjectTasks when omitted.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FileUploadIdentifier(
    @SerialName("task_id")
    val taskId: String,
    val title: String,
    val description: String,
    val tag: String,
    val doctype: String = "ProjectTasks",
    @SerialName("file_name")
    val fileName: String,
    val file: String
)
