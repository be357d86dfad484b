/*
 * Draws one check item as a card in an editing list, with the name on one row beside a toggle
 * button and the notes below when present. The component keeps no state of its own. The caller
 * passes whether the item is selected and gets every press through one callback, so the caller
 * must update its own selection for the icon to change on the next recomposition.
 */
package com.app.omnna.features.templates.check_lists.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.RemoveCircle
import androidx.compose.material.icons.outlined.NoteAlt
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.omnna.common.presentation.components.DetailItem
import com.app.omnna.features.templates.check_lists.domain.model.CheckItem

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.notes_label

import org.jetbrains.compose.resources.stringResource

/**
 * isSelected only picks the icon, and onClick is the sole output. A press looks the same whether
 * it means add or remove, so the caller decides which from its own state.
 */
@Composable
fun CheckItemEditUI(
    checkItem: CheckItem,
    onClick: () -> Unit,
    isSelected: Boolean
) {
    // Padding is vertical only, giving each card 8 dp above and below, while the parent sets the
    // card's width.
    Card(
        modifier = Modifier
            .padding(vertical = 8.dp),
        colors = CardDefaults.cardColors().copy(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 3.dp,
            pressedElevation = 0.dp
        ),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp)

        ) {
            // SpaceBetween puts the name at the start and the button at the end of the full-width
            // row, and both are centred vertically.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ){
                // With one line and an ellipsis, a long name is cut off instead of making the card
                // taller.
                Text(
                    text = checkItem.name,
                    color = MaterialTheme.colorScheme.primary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontSize = 18.sp
                    )
                )
                // Both branches call the same callback, and only the icon differs: Add when the
                // item is not selected and RemoveCircle when it is.
                if (!isSelected){
                    IconButton(
                        onClick = { onClick() }
                    ) {
                        Icon(
                            imageVector = Icons.Default.Add,
                            contentDescription = "Add Button"
                        )
                    }
                }else{
                    IconButton(
                        onClick = { onClick() }
                    ) {
                        Icon(
                            imageVector = Icons.Default.RemoveCircle,
                            contentDescription = "Add Button"
                        )
                    }
                }
            }

            // Notes are optional: the detail row only appears when notes hold at least one
            // character, so an empty string adds no blank "notes" row to the card. maxLines =
            // Int.MAX_VALUE lets the whole note wrap with no truncation.
            if (checkItem.notes.isNotEmpty()){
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
