/*
 * Draws one card for a file queued for upload, with an icon, a text column, an optional spinner
 * and edit and remove buttons in one row. The text shows the title and the file name, each cut to
 * one line. A joined description and tag line appears when either one is present, and the error
 * text appears when the item's state is AppState.Error. Whether the buttons are enabled comes only
 * from isUploading, not from the item's state. So an item in Loading still has working buttons if
 * the caller passes false.
 */
package com.app.omnna.features.templates.tasks.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.rounded.AttachFile
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.templates.tasks.domain.model.SelectedFileItem

/**
 * A file waiting for upload, with its upload state; edit and remove are off during an upload.
 */
@Composable
fun FileUploadItemCard(
    item: SelectedFileItem,
    onRemove: () -> Unit,
    onEdit: () -> Unit,
    isUploading: Boolean
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        colors = CardDefaults.cardColors().copy(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(imageVector = Icons.Rounded.AttachFile, contentDescription = null)
            // weight(1f) gives the text column the space left after the icon, spinner and buttons.
            // Long names are therefore cut with an ellipsis instead of pushing the buttons off the
            // card.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.title,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = item.file.name,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                if (item.description.isNotEmpty() || item.tag.isNotEmpty()) {
                    // Empty parts are dropped before joining. For example, description "Roof" with
                    // an empty tag shows "Roof", and with tag "A" it shows "Roof · A".
                    Text(
                        text = listOf(item.description, item.tag).filter { it.isNotEmpty() }.joinToString(" · "),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // Copying the state to a local val lets Kotlin smart-cast it to AppState.Error, so
                // state.error can be read.
                val state = item.state
                if (state is AppState.Error) {
                    Text(
                        text = state.error,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }
            // The small spinner appears only while this item's state is Loading. Any other state
            // shows nothing in this slot.
            if (item.state is AppState.Loading) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            }
            IconButton(onClick = onEdit, enabled = !isUploading) {
                // Each description includes the file name, so the buttons on different cards can
                // be told apart.
                Icon(imageVector = Icons.Outlined.Edit, contentDescription = "Edit ${item.file.name}")
            }
            IconButton(onClick = onRemove, enabled = !isUploading) {
                Icon(imageVector = Icons.Outlined.Close, contentDescription = "Remove ${item.file.name}")
            }
        }
    }
}
