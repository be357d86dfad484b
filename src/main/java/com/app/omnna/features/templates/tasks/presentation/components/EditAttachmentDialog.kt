/*
 * Shows the shared AttachmentFieldsDialog for an attachment that is already uploaded. The file
 * name is the heading and the attachment's title, description and tag fill the fields. Nothing is
 * drawn while showDialog is false or the attachment is null.
 */
package com.app.omnna.features.templates.tasks.presentation.components

import androidx.compose.runtime.Composable
import com.app.omnna.common.doamin.model.TaskAttachmentDetail

/**
 * Edits the title, description and tag of an uploaded attachment.
 */
@Composable
fun EditAttachmentDialog(
    showDialog: Boolean,
    attachment: TaskAttachmentDetail?,
    onDismiss: () -> Unit,
    onSave: (title: String, description: String, tag: String) -> Unit
) {
    if (!showDialog || attachment == null) return
    AttachmentFieldsDialog(
        header = attachment.fileName,
        initialTitle = attachment.title,
        initialDescription = attachment.description,
        initialTag = attachment.tag,
        onDismiss = onDismiss,
        onSave = onSave
    )
}
