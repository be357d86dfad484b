/*
 * Renders one project task as a card whose body tap hands the whole item to onClick, while a
 * three-dot overflow menu hands only its taskId to the view, checklist, edit and delete callbacks.
 * A local showMenu flag opens the menu, and each menu action resets it before calling its
 * callback, so the menu closes on every choice. Which menu entries appear depends on isAdmin and
 * the item's isAssignedUser flag. Below the header the card shows the joined assignee names beside
 * a status badge, then tag chips when the item has any.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Discount
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Person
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.omnna.common.presentation.components.DetailItem
import com.app.omnna.features.active_projects.domain.model.ProjTaskItem

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.assignee_label
import melvenia.composeapp.generated.resources.delete_task
import melvenia.composeapp.generated.resources.edit_task
import melvenia.composeapp.generated.resources.unassigned
import melvenia.composeapp.generated.resources.update_checklist
import melvenia.composeapp.generated.resources.view_details

import org.jetbrains.compose.resources.stringResource

/**
 * The only state held here is the menu flag; the task data and every action belong to the caller,
 * so the caller decides what each callback does with the taskId or item it receives.
 */
@Composable
fun ProjTaskItemUI(
    projTaskItem: ProjTaskItem,
    onClick: (ProjTaskItem) -> Unit,
    onViewDetailsClick: (String) -> Unit,
    onEditTaskClick: (String) -> Unit,
    onDeleteTaskClick: (String) -> Unit,
    onUpdateChecklistClick: (String) -> Unit,
    isAdmin: Boolean,
) {

    // remember has no key, so the flag survives recomposition even when a different projTaskItem
    // arrives at this call site.
    var showMenu by remember { mutableStateOf(false) }

    // Only the container colour is overridden to the theme surface; all other card colours keep
    // their defaults.
    val cardColors = CardDefaults.cardColors().copy(
        containerColor = MaterialTheme.colorScheme.surface
    )
    // The card rests at 3dp elevation, which gives a shadow that separates it from the background.
    val cardElevation = CardDefaults.cardElevation(
        defaultElevation = 3.dp,
        pressedElevation = 0.dp
    )
    // Vertical padding sits outside the card, so two stacked cards end up 16dp apart (8dp below
    // one plus 8dp above the next).
    Card(
        modifier = Modifier
            .padding(vertical = 8.dp),
        colors = cardColors,
        elevation = cardElevation
    ) {
        // Modifier order matters: clickable comes before the bottom padding, so taps on the padded
        // area also count. drawBehind also comes before the padding, so the colour stripe runs the
        // full height of the card including the 12dp bottom gap.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The full item is passed here, unlike the menu callbacks, which only receive
                    // taskId.
                    onClick(projTaskItem)
                }
                .drawBehind {
                    // A null color draws nothing. Otherwise a rectangle is drawn from the top-left
                    // corner, 6dp wide (converted to pixels with the current density) and as tall
                    // as the column.
                    projTaskItem.color?.let { color ->
                        drawRect(
                            color = color,
                            size = this.size.copy(width = 6.dp.toPx())
                        )
                    }
                }
                .padding(bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The 6dp start padding applies only when the stripe exists, so the gradient begins
            // just right of it. The second 16dp padding comes after background, so the gradient
            // fills the row while the name is inset 16dp inside it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = if (projTaskItem.color == null) 0.dp else 6.dp)
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                MaterialTheme.colorScheme.primary.copy(alpha = 0.1f),
                                MaterialTheme.colorScheme.surface
                            )
                        )
                    )
                    .padding(start = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the name the width left after the menu button, so a long name
                // is cut to one line with an ellipsis instead of pushing the button off the card.
                // fontSize 18sp overrides the size from titleMedium.
                Text(
                    modifier = Modifier.weight(1f),
                    text = projTaskItem.name,
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.primary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    fontSize = 18.sp
                )

                // Wrapping the button and menu in one Box anchors the dropdown to the button's
                // position.
                Box(
                ) {
                    IconButton(
                        onClick = { showMenu = true },
                        content = {
                            Icon(
                                imageVector = Icons.Rounded.MoreVert,
                                contentDescription = null
                            )
                        }
                    )

                    // Tapping outside the menu or pressing back triggers onDismissRequest, which
                    // clears the flag so the menu hides.
                    DropdownMenu(
                        expanded = showMenu,
                        onDismissRequest = { showMenu = false }
                    ) {
                        // ✅ Always shown 1
                        DropdownMenuItem(
                            text = {
                                Text(
                                    stringResource(Res.string.view_details)
                                )
                            },
                            onClick = {
                                showMenu = false
                                onViewDetailsClick(projTaskItem.taskId)
                            }
                        )
                        // Users assigned to the task and admins both see the checklist entry.
                        // Anyone else sees only View details.
                        if (projTaskItem.isAssignedUser || isAdmin) {
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        stringResource(Res.string.update_checklist)
                                    )
                                },
                                onClick = {
                                    showMenu = false
                                    onUpdateChecklistClick(projTaskItem.taskId)
                                }
                            )
                        }
                        // ✅ Conditional visibility
                        if (projTaskItem.isAssignedUser || isAdmin) {
                            // The edit entry uses the same condition as the checklist entry, so
                            // those two always appear or hide together.
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        stringResource(Res.string.edit_task)
                                    )
                                },
                                onClick = {
                                    showMenu = false
                                    onEditTaskClick(projTaskItem.taskId)
                                }
                            )
                        }

                        // ✅ Admin-only
                        if (isAdmin) {
                            // Delete is shown only when isAdmin is true; being assigned to the
                            // task is not enough.
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        stringResource(Res.string.delete_task)
                                    )
                                },
                                onClick = {
                                    showMenu = false
                                    onDeleteTaskClick(projTaskItem.taskId)
                                }
                            )
                        }
                    }
                }

            }

            // The body is inset 16dp from the card edge and is not shifted by the stripe. So with
            // a stripe, the body text sits 6dp further left than the header name.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // The assignee names are joined with ", ", so assignees named A and B show "A,
                    // B". An empty list produces an empty string, which ifEmpty replaces with the
                    // unassigned label. A single assignee with an empty name also ends up showing
                    // that label. Int.MAX_VALUE lines lets the list wrap as far as needed.
                    DetailItem(
                        label = stringResource(Res.string.assignee_label),
                        value = projTaskItem.assignee.joinToString(", ") { it.name }
                            .ifEmpty { stringResource(Res.string.unassigned) },
                        modifier = Modifier.weight(1f),
                        icon = Icons.Rounded.Person,
                        maxLines = Int.MAX_VALUE
                    )
                    // The badge fill is statusColor at 10% alpha, while the border and text use
                    // the full colour, so each status keeps one hue.
                    Surface(
                        shape = RoundedCornerShape(4.dp),
                        color = projTaskItem.statusColor.copy(alpha = 0.1f),
                        border = BorderStroke(
                            width = 0.5.dp,
                            color = projTaskItem.statusColor
                        )
                    ) {
                        // The status text stays on one line with an ellipsis. The weighted
                        // assignee item leaves the badge only its natural width.
                        Text(
                            modifier = Modifier.padding(
                                horizontal = 8.dp,
                                vertical = 4.dp
                            ),
                            text = projTaskItem.status.value,
                            style = MaterialTheme.typography.labelMedium,
                            color = projTaskItem.statusColor,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false
                        )
                    }
                }

                // The whole tag block is skipped when the list is empty, so the column adds no
                // 12dp gap after the assignee row.
                if (projTaskItem.tag.isNotEmpty()) {
                    // FlowRow wraps chips onto new lines when they exceed the width, with 8dp
                    // between chips and between lines.
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        projTaskItem.tag.forEach { tag ->
                            Surface(
                                shape = RoundedCornerShape(8.dp),
                                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
                            ) {
                                // Each chip puts a small icon and its label side by side, 4dp
                                // apart and centred vertically.
                                Row(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(4.dp))
                                        .padding(horizontal = 8.dp, vertical = 4.dp),
                                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The tag icon is shrunk to 12dp and rotated 90 degrees. It
                                    // has no content description, so screen readers skip it and
                                    // only the label text is announced.
                                    Icon(
                                        imageVector = Icons.Outlined.Discount,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(12.dp)
                                            .rotate(90f),
                                        tint = MaterialTheme.colorScheme.onSurface
                                    )
                                    // toString() is called on each element of the tag list, so
                                    // whatever the element type, its string form is what gets
                                    // displayed.
                                    Text(
                                        text = tag.toString(),
                                        style = MaterialTheme.typography.labelMedium,
                                        color = MaterialTheme.colorScheme.onSurface
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
