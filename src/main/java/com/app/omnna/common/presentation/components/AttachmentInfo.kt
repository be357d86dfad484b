/*
 * Lays out one attachment as a row: the category icon, a text column that takes the leftover
 * width, and optional action buttons. An empty description is skipped, and an empty file name or
 * tag drops out of its line, so blank fields leave no gaps or stray separators. Edit hands back
 * the whole detail, but delete passes nothing, so the caller must know which item a delete belongs
 * to.
 */
package com.app.omnna.common.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.app.omnna.common.doamin.model.TaskAttachmentDetail

/**
 * Category icon, title, file name and upload line of an attachment, with edit and delete when
 * showActions is set.
 */
@Composable
fun AttachmentInfo(
    detail: TaskAttachmentDetail,
    onEditItem: (TaskAttachmentDetail) -> Unit,
    onDeleteItem: () -> Unit,
    showActions: Boolean
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The category text doubles as the icon's accessibility label.
        Icon(
            imageVector = detail.categoryIcon,
            contentDescription = detail.fileCategory,
            tint = detail.categoryColor,
            modifier = Modifier.size(28.dp)
        )
        // weight(1f) lets the text column shrink, so the buttons keep their space at the end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = detail.title,
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            if (detail.description.isNotEmpty()) {
                Text(text = detail.description, style = MaterialTheme.typography.bodySmall)
            }
            // Example: fileName "plan.pdf" with tag "" gives "plan.pdf", and both empty give an
            // empty line.
            Text(
                text = listOf(detail.fileName, detail.tag).filter { it.isNotEmpty() }.joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // Unlike the line above, this one always keeps the separator, so two empty values give
            // " · ".
            Text(
                text = "${detail.uploadedBy} · ${detail.uploadedDate}",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        if (showActions) {
            // Passes the shown detail back unchanged.
            IconButton(onClick = { onEditItem(detail) }) {
                Icon(imageVector = Icons.Outlined.Edit, contentDescription = "Edit")
            }
            IconButton(onClick = onDeleteItem) {
                Icon(imageVector = Icons.Outlined.Delete, contentDescription = "Delete")
            }
        }
    }
}
