/*
 * Serializable reply to creating a task, holding success and message as text.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateTaskResponse(
    val success: String,
    val message: String
)
