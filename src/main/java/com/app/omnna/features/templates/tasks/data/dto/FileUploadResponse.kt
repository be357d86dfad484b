/*
 * Serializable upload reply whose success and message fields both decode as strings.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class FileUploadResponse(
    val success: String,
    val message: String
)
