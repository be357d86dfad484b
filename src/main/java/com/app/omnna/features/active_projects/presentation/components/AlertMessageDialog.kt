/*
 * Always shows a two-button AlertDialog. Unlike BaseDialog it has no visibility flag, so the
 * caller decides whether to show it by composing it or not.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Dismissing from outside counts as the negative choice.
 */
@Composable
fun AlertMessageDialog(
    title: String,
    message: String,
    positiveBtnText: String,
    negativeBtnText: String,
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit
) {
    // Neither button closes the dialog, so each callback must make the caller stop composing it.
    AlertDialog(
        onDismissRequest = onNegativeClick,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = {
            TextButton(onClick = onPositiveClick) { Text(positiveBtnText) }
        },
        dismissButton = {
            TextButton(onClick = onNegativeClick) { Text(negativeBtnText) }
        }
    )
}
