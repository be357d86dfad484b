/*
 * Renders a read-only task template: labelled DetailItem rows for notes, priority, color, times,
 * miles and duration, then tag chips, then its attachments. Each attachment's kind comes from the
 * extension of its file URL: jpg, jpeg and png go to ImageAttachmentCard, and any other goes to a
 * tappable box that calls onOpenDocument with a PDF flag taken from fileCategory. The edit and
 * delete callbacks are passed through to each attachment. The composable holds no state of its
 * own, and every value comes from task.
 */
package com.app.omnna.features.templates.tasks.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.DirectionsCar
import androidx.compose.material.icons.rounded.Flag
import androidx.compose.material.icons.rounded.Notes
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.app.omnna.common.doamin.model.TaskAttachmentDetail
import com.app.omnna.common.presentation.components.AttachmentInfo
import com.app.omnna.common.presentation.components.DetailItem
import com.app.omnna.common.presentation.components.ImageAttachmentCard
import com.app.omnna.features.templates.tasks.domain.model.AllTaskDetail
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.color_label
import melvenia.composeapp.generated.resources.duration_label
import melvenia.composeapp.generated.resources.end_time_label
import melvenia.composeapp.generated.resources.miles_trip_label
import melvenia.composeapp.generated.resources.notes_label
import melvenia.composeapp.generated.resources.priority_label
import melvenia.composeapp.generated.resources.start_time_label
import org.jetbrains.compose.resources.stringResource

/**
 * The fields of a task template and its attachments; images show as pictures, other documents open
 * in a viewer on tap.
 */
@Composable
fun AllTaskDetailUI(
    onOpenDocument: (url: String, isPdf: Boolean) -> Unit,
    task: AllTaskDetail,
    onEditClick: (TaskAttachmentDetail) -> Unit,
    onDeleteClick: (attachmentId: String) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // maxLines = Int.MAX_VALUE shows the notes in full rather than cutting them off.
        DetailItem(
            label = stringResource(Res.string.notes_label),
            value = task.notes,
            icon = Icons.Rounded.Notes,
            maxLines = Int.MAX_VALUE
        )
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            DetailItem(
                label = stringResource(Res.string.priority_label),
                value = task.priority,
                icon = Icons.Rounded.Flag,
                modifier = Modifier.weight(1f)
            )
            // Takes the other half of the row; the color label and its swatch sit side by side
            // inside it.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                DetailItem(
                    label = stringResource(Res.string.color_label),
                    value = task.colorText,
                    icon = Icons.Rounded.Palette
                )
                // The swatch draws only when task.color is non-null, so a color given as text
                // alone shows no dot.
                task.color?.let { color ->
                    Box(Modifier.size(14.dp).clip(CircleShape).background(color))
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            DetailItem(
                label = stringResource(Res.string.start_time_label),
                value = task.startTime,
                icon = Icons.Rounded.CalendarMonth,
                modifier = Modifier.weight(1f)
            )
            DetailItem(
                label = stringResource(Res.string.end_time_label),
                value = task.endTime,
                icon = Icons.Rounded.CalendarMonth,
                modifier = Modifier.weight(1f)
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // Miles and milesFrom are joined with " · " after dropping empty parts: "12" and
            // "Home" give "12 · Home", "12" and "" give "12", and two empty parts give an empty
            // value.
            DetailItem(
                label = stringResource(Res.string.miles_trip_label),
                value = listOf(task.miles, task.milesFrom).filter { it.isNotEmpty() }.joinToString(" · "),
                icon = Icons.Rounded.DirectionsCar,
                modifier = Modifier.weight(1f)
            )
            DetailItem(
                label = stringResource(Res.string.duration_label),
                value = task.duration,
                icon = Icons.Rounded.Timer,
                modifier = Modifier.weight(1f)
            )
        }
        if (task.tags.isNotEmpty()) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Chips get no onRemove, so here they are neither clickable nor marked with ✕.
                task.tags.forEach { tag -> TagChip(tag) }
            }
        }
        // The heading appears only when there is at least one attachment; its text is a literal
        // rather than a string resource.
        if (task.attachments.isNotEmpty()) {
            Text(
                text = "Attachments",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
        task.attachments.forEach { attachment ->
            val extension = attachment.fileUrl.substringAfterLast('.').lowercase()
            if (extension in listOf("jpg", "jpeg", "png")) {
                // Image attachments get edit with the whole attachment and delete with only its
                // id.
                ImageAttachmentCard(
                    attachment = attachment,
                    onEditItem = onEditClick,
                    onDeleteItem = { onDeleteClick(attachment.id) }
                )
            } else {
                // The whole box opens the document on tap; the padding comes after clickable, so
                // the padded edge responds too.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
                        .clickable {
                            // The PDF flag comes from fileCategory rather than the extension,
                            // lowercased first, so "PDF" and "pdf" both count.
                            onOpenDocument(attachment.fileUrl, attachment.fileCategory.lowercase() == "pdf")
                        }
                        .padding(12.dp)
                ) {
                    // showActions = true shows the edit and delete actions; delete again receives
                    // only the attachment id.
                    AttachmentInfo(
                        detail = attachment,
                        onEditItem = onEditClick,
                        onDeleteItem = { onDeleteClick(attachment.id) },
                        showActions = true
                    )
                }
            }
        }
    }
}
