/*
 * Draws one checklist entry as a card, with its name on a single line, a three-dot icon that opens
 * an Edit and Delete menu, and its notes underneath when there are any. Whether the menu is open
 * is kept only inside this composable. The caller never sees that state and hears of a choice only
 * through onEditItem or onDeleteItem. Each menu choice closes the menu before it runs its
 * callback.
 */
package com.app.omnna.features.templates.check_lists.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.NoteAlt
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.omnna.common.presentation.components.DetailItem
import com.app.omnna.features.templates.check_lists.domain.model.CheckItem

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.more_details_desc
import melvenia.composeapp.generated.resources.notes_label

import org.jetbrains.compose.resources.stringResource

@Composable
fun CheckItemUI(
    checkItem: CheckItem,
    onEditItem: () -> Unit,
    onDeleteItem: () -> Unit
) {
    // remember keeps the open flag across recompositions of this card, so a recomposition does not
    // close an open menu. If the card leaves composition, the flag is lost and the menu starts
    // closed.
    var expanded by remember { mutableStateOf<Boolean>(false) }
    // The container uses the surface color, the same color the dropdown below uses, so the card
    // and its menu look alike.
    Card(
        modifier = Modifier
            .padding(vertical = 8.dp),
        colors = CardDefaults.cardColors().copy(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 3.dp,
            pressedElevation = 0.dp,
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the name all the width the icon row leaves free. A long name is
                // therefore cut with an ellipsis rather than pushing the menu icon off the card.
                // softWrap false with maxLines 1 keeps it to one line.
                Text(
                    text = checkItem.name,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyLarge.copy(fontSize = 18.sp),
                    color = MaterialTheme.colorScheme.primary,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Modifier order matters here. clip comes before clickable so the press ripple
                    // is round. padding comes after clickable, so the 4.dp around the icon is also
                    // part of the tappable area.
                    Icon(
                        imageVector = Icons.Default.MoreVert,
                        contentDescription = stringResource(Res.string.more_details_desc),
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable(onClick = { expanded = true })
                            .padding(4.dp)
                    )

                    // Sitting in the same Row as the icon lets the menu open next to it. A dismiss
                    // from a tap outside or a back press only clears the flag and calls neither
                    // callback.
                    DropdownMenu(
                        expanded = expanded,
                        shape = RoundedCornerShape(6.dp),
                        onDismissRequest = { expanded = false },
                        containerColor = MaterialTheme.colorScheme.surface,
                        tonalElevation = 0.dp,
                    ) {
                        // The flag is set to false before onEditItem runs, so the menu is already
                        // closed when the caller takes over, for example to show an edit dialog.
                        DropdownMenuItem(
                            text = {

                                Text(
                                    text = "Edit",
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.bodyLarge.copy(fontSize = 14.sp)
                                )
                            },
                            onClick = {
                                expanded = false
                                onEditItem()
                            }
                        )
                        // Delete follows the same order: close the menu, then call onDeleteItem.
                        // Nothing here asks the user to confirm, so the item is gone as soon as
                        // the caller acts on the callback.
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = "Delete",
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.bodyLarge.copy(fontSize = 14.sp)
                                )
                            },
                            onClick = {
                                expanded = false
                                onDeleteItem()
                            }
                        )
                    }
                }

            }
            //Shows Notes if there is any
            if (checkItem.notes.isNotEmpty()) {
                // Int.MAX_VALUE is passed as maxLines so the notes are not capped, unlike the
                // name above, which is cut to one line.
                DetailItem(
                    label = stringResource(Res.string.notes_label),
                    value = checkItem.notes,
                    icon = Icons.Outlined.NoteAlt,
                    maxLines = Int.MAX_VALUE
                )
            }
        }
    }
}
