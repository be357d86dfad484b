/*
 * Shows a dialog with two text fields whose values live in local state. Nothing reaches the caller
 * until Save, which passes the current texts, while Cancel or an outside tap only calls onDismiss.
 * The dialog never hides itself, so the caller must set showDialog to false after onSave.
 */
package com.app.omnna.common.presentation.components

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
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.add_item_desc
import melvenia.composeapp.generated.resources.cancel
import melvenia.composeapp.generated.resources.edit_item
import melvenia.composeapp.generated.resources.name
import melvenia.composeapp.generated.resources.notes_label
import melvenia.composeapp.generated.resources.save
import org.jetbrains.compose.resources.stringResource

/**
 * Name and notes of an item; a given initialName makes it an edit. onSave gets (name, notes).
 */
@Composable
fun AddEditItemDialog(
    showDialog: Boolean,
    initialName: String? = null,
    initialNotes: String? = null,
    onDismiss: () -> Unit,
    onSave: (String, String) -> Unit
) {
    // Returning before the remember calls drops the typed text whenever the dialog is hidden, so
    // reopening starts again from initialName and initialNotes.
    if (!showDialog) return
    // Keyed on initialName, so opening the dialog for a different item resets the field; null
    // starts the field empty.
    var name by remember(initialName) { mutableStateOf(initialName ?: "") }
    var notes by remember(initialNotes) { mutableStateOf(initialNotes ?: "") }

    // Save sends the texts as typed, empty or not, with no trimming or checks. The title shows
    // edit for any non-null initialName, even an empty one.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(text = stringResource(if (initialName != null) Res.string.edit_item else Res.string.add_item_desc))
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Single line, so the name cannot hold a line break.
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text(text = stringResource(Res.string.name)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // Notes may span several lines.
                OutlinedTextField(
                    value = notes,
                    onValueChange = { notes = it },
                    label = { Text(text = stringResource(Res.string.notes_label)) },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { onSave(name, notes) }) { Text(text = stringResource(Res.string.save)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(text = stringResource(Res.string.cancel)) }
        }
    )
}
