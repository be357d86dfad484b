/*
 * Renders one task template as a list card: a colored strip on the left edge, the name, an
 * overflow menu, notes, a priority badge, start and end times, and tags. Tapping the card body and
 * the view-details entry both call onItemClick with the task id, and edit passes the id too.
 * Delete passes no argument, so the caller must bind it to the right task. The only local state is
 * whether the menu is open. TagChip is also used by the detail and edit forms, and becomes
 * removable when given onRemove.
 */
package com.app.omnna.features.templates.tasks.presentation.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Notes
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.app.omnna.common.presentation.components.DetailItem
import com.app.omnna.features.templates.tasks.domain.model.AllTaskItem
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.delete_task
import melvenia.composeapp.generated.resources.edit_task
import melvenia.composeapp.generated.resources.end_time_label
import melvenia.composeapp.generated.resources.more_details_desc
import melvenia.composeapp.generated.resources.notes_label
import melvenia.composeapp.generated.resources.start_time_label
import melvenia.composeapp.generated.resources.view_details
import org.jetbrains.compose.resources.stringResource

/**
 * A task template row: tapping it opens the detail; the menu offers details, edit and delete.
 */
@Composable
fun AllTaskItemUI(
    allTaskItem: AllTaskItem,
    onItemClick: (String) -> Unit,
    onEditClick: (String) -> Unit,
    onDeleteClick: () -> Unit,
) {
    // The menu's open flag is remembered for this card; each menu action resets it before calling
    // out, so the menu is closed before the callback runs.
    var showMenu by remember { mutableStateOf(false) }

    Card(
        modifier = Modifier.padding(vertical = 8.dp),
        colors = CardDefaults.cardColors().copy(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp, pressedElevation = 0.dp)
    ) {
        // clickable comes before drawBehind and padding, so the full card area, padding included,
        // takes taps and shows the ripple.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onItemClick(allTaskItem.taskId) }
                .drawBehind {
                    // The strip draws only when color is non-null: a rectangle from the left edge,
                    // 6dp wide and full height. The 22dp start padding keeps the content clear of
                    // it.
                    allTaskItem.color?.let { color ->
                        drawRect(color = color, size = size.copy(width = 6.dp.toPx()))
                    }
                }
                .padding(start = 22.dp, end = 4.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) with one ellipsized line keeps a long name from pushing the menu
                // button out of the row.
                Text(
                    modifier = Modifier.weight(1f),
                    text = allTaskItem.name,
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.primary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The Box anchors the dropdown to the menu button.
                Box {
                    IconButton(onClick = { showMenu = true }) {
                        Icon(
                            imageVector = Icons.Rounded.MoreVert,
                            contentDescription = stringResource(Res.string.more_details_desc)
                        )
                    }
                    DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                        DropdownMenuItem(
                            text = { Text(stringResource(Res.string.view_details)) },
                            onClick = {
                                showMenu = false
                                onItemClick(allTaskItem.taskId)
                            }
                        )
                        DropdownMenuItem(
                            text = { Text(stringResource(Res.string.edit_task)) },
                            onClick = {
                                showMenu = false
                                onEditClick(allTaskItem.taskId)
                            }
                        )
                        // Delete only signals the caller; which task to delete must be bound where
                        // this card is created.
                        DropdownMenuItem(
                            text = { Text(stringResource(Res.string.delete_task)) },
                            onClick = {
                                showMenu = false
                                onDeleteClick()
                            }
                        )
                    }
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(end = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Notes are capped at two lines and take the remaining width, so the priority
                // badge keeps its natural size.
                DetailItem(
                    label = stringResource(Res.string.notes_label),
                    value = allTaskItem.notes,
                    icon = Icons.Rounded.Notes,
                    modifier = Modifier.weight(1f),
                    maxLines = 2
                )
                // The badge fill is priorityStyle at 10% alpha with a half-dp border in full
                // priorityStyle. The text stays onSurface, so its color does not change with the
                // priority tint.
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = allTaskItem.priorityStyle.copy(alpha = 0.1f),
                    border = BorderStroke(0.5.dp, allTaskItem.priorityStyle)
                ) {
                    Text(
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        text = allTaskItem.priority,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
            }
            // Start and end times have no weight, so each takes only the width of its own content.
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                DetailItem(
                    label = stringResource(Res.string.start_time_label),
                    value = allTaskItem.startTime,
                    icon = Icons.Rounded.CalendarMonth
                )
                DetailItem(
                    label = stringResource(Res.string.end_time_label),
                    value = allTaskItem.endTime,
                    icon = Icons.Rounded.CalendarMonth
                )
            }
            if (allTaskItem.tags.isNotEmpty()) {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    allTaskItem.tags.forEach { tag -> TagChip(tag) }
                }
            }
        }
    }
}

/**
 * Read-only when onRemove is null. Given onRemove, the whole chip becomes clickable and "  ✕" is
 * added after the tag, so tapping anywhere on the chip removes the tag.
 */
@Composable
internal fun TagChip(tag: String, onRemove: (() -> Unit)? = null) {
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f),
        modifier = if (onRemove != null) Modifier.clickable(onClick = onRemove) else Modifier
    ) {
        Text(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            text = if (onRemove != null) "$tag  ✕" else tag,
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}
