/*
 * Renders one project check item as a card with its name, a status badge, its assignees and, when
 * present, its notes. The composable holds no state of its own: every value comes from the passed
 * ProjCheckItem. Taps are reported upward through two callbacks, one for the whole card and one
 * for the assignee edit icon, and the caller decides what either does. The isAdmin flag and the
 * item's own isAssignedUser together control whether the edit icon appears at all.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.outlined.NoteAlt
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.omnna.common.presentation.components.DetailItem
import com.app.omnna.features.active_projects.domain.model.ProjCheckItem
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.assignee_label
import melvenia.composeapp.generated.resources.edit_assignee
import melvenia.composeapp.generated.resources.notes_label
import melvenia.composeapp.generated.resources.unassigned
import org.jetbrains.compose.resources.stringResource

@Composable
fun ProjCheckItemUI(
    projCheckItem: ProjCheckItem,
    onClick: (ProjCheckItem) -> Unit,
    onEditAssigneeClick: () -> Unit,
    isAdmin: Boolean
) {
    // The card itself takes no click handler, so its tap handling comes from the clickable Column
    // inside it.
    Card(
        modifier = Modifier.padding(vertical = 8.dp),
        colors = CardDefaults.cardColors().copy(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 3.dp,
            pressedElevation = 0.dp
        )
    ) {

        // clickable comes before padding in the chain, so the tap and ripple area covers the 12dp
        // inner padding as well as the content. The whole item is passed back to onClick, so one
        // callback can serve a list of cards.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick(projCheckItem) }
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // weight(1f) gives the name only the width left after the status badge is
                // measured. A long name is therefore cut to one line with an ellipsis rather than
                // pushing the badge out of the row.
                Text(
                    modifier = Modifier.weight(1f),
                    text = projCheckItem.name,
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyLarge.copy(fontSize = 18.sp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

                // The badge uses statusColor three ways: at full strength for the border and text,
                // and at 10% alpha for the fill. Changing one status color therefore restyles the
                // whole badge.
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    border = BorderStroke(width = 0.5.dp, color = projCheckItem.statusColor),
                    color = projCheckItem.statusColor.copy(alpha = 0.1f),
                    ) {
                    Text(
                        text = projCheckItem.status,
                        color = projCheckItem.statusColor,
                        style = MaterialTheme.typography.labelMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                    )
                }

            }

            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(text = stringResource(Res.string.assignee_label), color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f), style = MaterialTheme.typography.bodyMedium)


                    // The edit icon is shown only when the current user is one of the item's
                    // assignees or is an admin. Otherwise the row shows just the label.
                    // clip(CircleShape) comes before clickable, so the ripple is round.
                    // onEditAssigneeClick takes no argument, so the caller must already know which
                    // item it belongs to.
                    if (projCheckItem.isAssignedUser || isAdmin) {
                        Icon(
                            imageVector = Icons.Default.Edit,
                            contentDescription = stringResource(Res.string.edit_assignee),
                            tint = MaterialTheme.colorScheme.primary,
                            modifier = Modifier
                                .size(16.dp)
                                .clip(CircleShape)
                                .clickable { onEditAssigneeClick() }
                        )
                    }
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Icon(
                        modifier = Modifier.size(16.dp),
                        imageVector = Icons.Default.Group,
                        contentDescription = null)
                    // Assignee names are joined with ", ", so assignees named Ana and Ben give
                    // "Ana, Ben". An empty list joins to "", and ifEmpty then swaps in the
                    // unassigned text. Because ifEmpty is inline, stringResource can be called
                    // inside its lambda.
                    Text(
                        text = projCheckItem.assignee.joinToString(", ") { it.name }.ifEmpty { stringResource(Res.string.unassigned) },
                        style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium)
                    )
                }

            }

            // The notes block is left out entirely when notes is empty. Int.MAX_VALUE is passed as
            // maxLines so that DetailItem gets no practical line limit.
            if (projCheckItem.notes.isNotEmpty()) {
                DetailItem(
                    stringResource(Res.string.notes_label),
                    projCheckItem.notes,
                    icon = Icons.Outlined.NoteAlt,
                    maxLines = Int.MAX_VALUE
                )
            }
        }
    }
}
