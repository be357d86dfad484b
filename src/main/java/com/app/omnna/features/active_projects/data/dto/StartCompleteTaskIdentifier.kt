/*
 * Serializable record of a task, an action and a date; taskId and actualDate use the snake_case
 * keys task_id and actual_date.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StartCompleteTaskIdentifier(
    @SerialName("task_id") val taskId: String,
    val action: String,
    @SerialName("actual_date") val actualDate: String
)
