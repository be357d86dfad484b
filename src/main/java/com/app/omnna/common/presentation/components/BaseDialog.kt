/*
 * Shows a two-button AlertDialog with the caller's texts, but only while showDialog is true.
 * Closing is up to the caller, because neither button hides the dialog.
 */
package com.app.omnna.common.presentation.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Confirm dialog: the positive button runs onConfirm, the negative button and outside taps run
 * onDismiss.
 */
@Composable
fun BaseDialog(
    title: String,
    description: String,
    positiveButtonText: String,
    negativeButtonText: String,
    showDialog: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Returning early removes the dialog from composition instead of drawing a hidden one.
    if (!showDialog) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = title) },
        text = { Text(text = description) },
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(text = positiveButtonText) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(text = negativeButtonText) }
        }
    )
}
