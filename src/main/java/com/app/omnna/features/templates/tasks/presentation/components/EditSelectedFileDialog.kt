/*
 * Shows the dialog for a file that is still waiting for upload, and holds AttachmentFieldsDialog,
 * which EditAttachmentDialog shares. Both entry points return early when hidden or given null.
 * Otherwise they pass a header and three starting values. AttachmentFieldsDialog keeps its own
 * editable copies and hands them out only through onSave, so the caller's item stays as it was
 * until the caller applies the saved values. The Cancel button and the dialog's own dismiss
 * request both go to onDismiss.
 */
package com.app.omnna.features.templates.tasks.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.omnna.features.templates.tasks.domain.model.SelectedFileItem
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.cancel
import melvenia.composeapp.generated.resources.save
import org.jetbrains.compose.resources.stringResource

/**
 * Edits the title, description and tag of a file waiting for upload.
 */
@Composable
fun EditSelectedFileDialog(
    showDialog: Boolean,
    fileItem: SelectedFileItem?,
    onDismiss: () -> Unit,
    onSave: (title: String, description: String, tag: String) -> Unit
) {
    // This early return removes the dialog from composition, so its remembered fields are dropped
    // and each reopening starts again from the item's current values.
    if (!showDialog || fileItem == null) return
    AttachmentFieldsDialog(
        header = fileItem.file.name,
        initialTitle = fileItem.title,
        initialDescription = fileItem.description,
        initialTag = fileItem.tag,
        onDismiss = onDismiss,
        onSave = onSave
    )
}

/**
 * This is the common body of both edit dialogs. Its header text also serves as the key that resets
 * the fields.
 */
@Composable
internal fun AttachmentFieldsDialog(
    header: String,
    initialTitle: String,
    initialDescription: String,
    initialTag: String,
    onDismiss: () -> Unit,
    onSave: (title: String, description: String, tag: String) -> Unit
) {
    // Keyed on header: if the dialog stays open but gets a different file name, all three fields
    // restart from the new initial values. A change to the initial values alone, under the same
    // header, keeps whatever the user has typed.
    var title by remember(header) { mutableStateOf(initialTitle) }
    var description by remember(header) { mutableStateOf(initialDescription) }
    var tag by remember(header) { mutableStateOf(initialTag) }
    // Save passes the current text even when it is empty or unchanged. It does not call onDismiss,
    // so the caller must hide the dialog after saving.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = header) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Title and tag are single-line fields, while the description field can wrap onto
                // several lines.
                OutlinedTextField(
                    value = title,
                    onValueChange = { title = it },
                    label = { Text("Title") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = description,
                    onValueChange = { description = it },
                    label = { Text("Description") },
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = tag,
                    onValueChange = { tag = it },
                    label = { Text("Tag") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { onSave(title, description, tag) }) {
                Text(stringResource(Res.string.save))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(Res.string.cancel)) }
        }
    )
}
