/*
 * Renders one item as a card with a one-line name heading, an overflow menu and, when the item has
 * notes, a notes row below. The only state is a remembered flag for whether the dropdown is open.
 * The edit and delete work is left to the two callbacks supplied by the caller. Tapping the icon
 * sets the flag, and choosing either menu entry clears it before calling the matching callback, so
 * the menu closes whichever action runs.
 */
package com.app.omnna.features.templates.items.presentation.components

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
import com.app.omnna.features.templates.items.domain.model.AllItem

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.delete
import melvenia.composeapp.generated.resources.edit_item
import melvenia.composeapp.generated.resources.more_details_desc
import melvenia.composeapp.generated.resources.notes_label

import org.jetbrains.compose.resources.stringResource

/**
 * The composable only reads allItem and never changes it. Each menu selection calls onEditItem or
 * onDeleteItem exactly once, and the caller decides what editing or deleting means.
 */
@Composable
fun AllItemsItemUI(
    allItem: AllItem,
    onEditItem: () -> Unit,
    onDeleteItem: () -> Unit
) {

    // remember keeps the flag across recompositions of this card. It starts as false, so a card
    // that leaves and later re-enters the composition shows its menu closed.
    var showMenu by remember {
        mutableStateOf(false)
    }

    // The padding sits outside the card's surface, so with 8 dp above and below, two stacked cards
    // end up 16 dp apart, and 0 dp horizontally lets the card fill the parent's width.
    Card(modifier = Modifier
        .padding(horizontal = 0.dp, vertical = 8.dp),
        colors = CardDefaults.cardColors().copy(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp, pressedElevation = 0.dp)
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
                // weight(1f) gives the name all the width left after the menu icon is measured, so
                // a long name is cut to one line with an ellipsis instead of pushing the icon out
                // of the row.
                Text(
                    text = allItem.name,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis,
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyLarge.copy(fontSize = 18.sp)
                )
                // Wrapping the icon and menu in their own Row anchors the dropdown next to the
                // icon, because the menu positions itself relative to its parent layout.
                Row {
                    // Opens the more menu options when clicked
                    Icon(
                        imageVector = Icons.Default.MoreVert,
                        contentDescription = stringResource(Res.string.more_details_desc),
                        modifier = Modifier.clip(CircleShape)
                            .clickable(onClick = { showMenu = true })
                            .padding(4.dp),
                    )

                    // Shows a drop down menu containing the Edit and Delete options
                    DropdownMenu(
                        expanded = showMenu, shape = RoundedCornerShape(6.dp),
                        onDismissRequest = {
                            showMenu = false
                        },
                        containerColor = MaterialTheme.colorScheme.surface,
                        tonalElevation = 0.dp
                    ) {
                        // The menu is closed before the callback runs, so it is already dismissed
                        // even if the callback navigates away or removes this item from the list.
                        DropdownMenuItem(
                            onClick = {
                                showMenu = false
                                onEditItem()
                            },
                            text = { Text(text = stringResource(Res.string.edit_item),) }
                        )
                        DropdownMenuItem(
                            onClick = {
                                showMenu = false
                                onDeleteItem()
                            },
                            text = { Text(text = stringResource(Res.string.delete),) }
                        )
                    }
                }
            }

            // Shows additional Notes if not empty
            if (allItem.notes.isNotEmpty()) {
                // Passing Int.MAX_VALUE asks for no line limit on the notes, unlike the
                // single-line name above.
                DetailItem(
                    label = stringResource(Res.string.notes_label),
                    value = allItem.notes,
                    icon = Icons.Outlined.NoteAlt,
                    maxLines = Int.MAX_VALUE
                )
            }
        }
    }
}
