/*
 * Serializable request body naming a task attachment and the new title, description, tag and file
 * name to store for it.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys task_id, id and file_name differ from the property names; the other fields use
 * their own names.
 */
@Serializable
data class UpdateAttachmentIdentifier(
    @SerialName(value = "task_id")
    val taskId: String,
    @SerialName(value = "id")
    val attachmentId: String,
    val title: String,
    val description: String,
    val tag: String,
    @SerialName(value = "file_name")
    val fileName: String
)
