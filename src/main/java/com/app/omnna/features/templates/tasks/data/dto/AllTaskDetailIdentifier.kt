/*
 * Serializable key naming one task; its id is written under task_id.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AllTaskDetailIdentifier(
    @SerialName("task_id")
    val taskId: String
)
