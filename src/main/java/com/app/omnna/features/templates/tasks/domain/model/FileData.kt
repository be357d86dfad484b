/*
 * Describes one file by name, path, MIME type and size.
 */
package com.app.omnna.features.templates.tasks.domain.model

data class FileData(
    val name: String,
    val path: String,
    val mimeType: String,
    val size: Long
)
