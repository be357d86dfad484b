/*
 * Builds the upload request for one picked file that is attached to a task.
 */
package com.app.omnna.features.templates.tasks.domain.mappers

import com.app.omnna.features.templates.tasks.data.dto.FileUploadIdentifier
import com.app.omnna.features.templates.tasks.domain.model.SelectedFileItem

/**
 * taskId and the encoded content come from the caller. Title, description, tag and fileName come
 * from the selected item, and the base64 text becomes the file field.
 */
fun SelectedFileItem.toFileUploadIdentifier(taskId: String, base64File: String) =
    FileUploadIdentifier(
        taskId = taskId,
        title = title,
        description = description,
        tag = tag,
        fileName = fileName,
        file = base64File
    )
