/*
 * Renders one saved checklist as a card row. A tap on the name opens the checklist, and a tap on
 * the overflow icon opens a menu with edit and delete. The menu's open flag is the only state the
 * row keeps. Each menu action closes the menu first, then calls the caller's handler with
 * checkListItem.checkListId, which leaves navigation and deletion to the caller.
 */
package com.app.omnna.features.templates.check_lists.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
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

import com.app.omnna.features.templates.check_lists.domain.model.AllCheckListItem

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.delete
import melvenia.composeapp.generated.resources.edit_checklist
import melvenia.composeapp.generated.resources.more_details_desc

import org.jetbrains.compose.resources.stringResource

/**
 * One checklist row: a tap opens it, the menu edits or deletes it; each callback gets its id.
 */
@Composable
fun AllCheckListItemUI(
    checkListItem: AllCheckListItem,
    onCheckListClick: (String) -> Unit,
    moveToEditCheckList: (String) -> Unit,
    onDeleteCheckList: (String) -> Unit
) {
    // Starts closed and is forgotten when the row leaves composition.
    var showMenu by remember { mutableStateOf(false) }
    // The outer vertical padding puts 8 dp above and below each card.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        colors = CardDefaults.cardColors().copy(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp, pressedElevation = 0.dp)
    ) {
        // The row rather than the card carries the click, so a tap anywhere except the icon opens
        // the checklist by its id.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onCheckListClick(checkListItem.checkListId) }
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the name all the width the icon leaves, and a long name is cut to
            // one line ending in an ellipsis.
            Text(
                text = checkListItem.name,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyLarge.copy(fontSize = 18.sp)
            )
            // The icon and menu share this Row, so the menu opens anchored where the icon sits.
            Row {
                // Clipping to a circle before clickable keeps the ripple round. The icon's own
                // clickable takes the tap, so it does not also open the checklist.
                Icon(
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = stringResource(Res.string.more_details_desc),
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable(onClick = { showMenu = true })
                        .padding(4.dp)
                )
                // Shown only while showMenu is true; a tap outside or back calls onDismissRequest,
                // which closes it with no action.
                DropdownMenu(
                    expanded = showMenu,
                    shape = RoundedCornerShape(6.dp),
                    onDismissRequest = { showMenu = false },
                    containerColor = MaterialTheme.colorScheme.surface,
                    tonalElevation = 0.dp
                ) {
                    // Closes the menu before handing the id to the edit handler.
                    DropdownMenuItem(
                        onClick = {
                            showMenu = false
                            moveToEditCheckList(checkListItem.checkListId)
                        },
                        text = { Text(text = stringResource(Res.string.edit_checklist)) }
                    )
                    // Delete calls the handler with the id straight away; no confirmation is asked
                    // here.
                    DropdownMenuItem(
                        onClick = {
                            showMenu = false
                            onDeleteCheckList(checkListItem.checkListId)
                        },
                        text = { Text(text = stringResource(Res.string.delete)) }
                    )
                }
            }
        }
    }
}
