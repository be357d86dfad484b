/*
 * Shows a modal dialog where the user ticks assignees and returns the chosen ids through onSave. A
 * local list of selected ids starts from selectedAssignee, and both the row click and the checkbox
 * edit that list. Save passes a copy of the list, ordered with seeded ids first and later picks
 * appended. Cancel and outside dismissal call onDismiss instead.
 */
package com.app.omnna.common.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.omnna.common.doamin.model.Assignee
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.cancel
import melvenia.composeapp.generated.resources.edit_assignees
import melvenia.composeapp.generated.resources.save
import org.jetbrains.compose.resources.stringResource

@Composable
fun AssigneeSelectionDialog(
    assignees:List<Assignee>,
    selectedAssignee :List<Assignee>,
    onDismiss : () -> Unit,
    onSave :(List<String>)-> Unit
){
    // The list is remembered without keys, so it is seeded only on first composition, and later
    // changes to selectedAssignee do not reset it. Being a state list, each add or remove
    // recomposes the checkboxes.
    val selectedIds =  remember {
        mutableStateListOf<String>().apply {
            addAll(selectedAssignee.map { assignee ->  assignee.id })
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(text = stringResource(Res.string.edit_assignees))
        },
        text = {
            LazyColumn {
                // Ids serve as item keys, so they must be unique because LazyColumn rejects
                // duplicate keys.
                items(assignees, key = { it.id }) { assignee ->
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // A tap toggles the id, so an id is never added twice. For example,
                            // with [a] selected, tapping a's row leaves [].
                            if (selectedIds.contains(assignee.id)) selectedIds.remove(assignee.id)
                            else selectedIds.add(assignee.id)
                        },
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        // The checked state is read from selectedIds, so it stays in step with row
                        // taps.
                        Checkbox(checked = selectedIds.contains(assignee.id),
                            onCheckedChange = { checked ->
                                if (checked) selectedIds.add(assignee.id)
                                else selectedIds.remove(assignee.id)
                            })
                        Spacer(Modifier.width(8.dp))
                        Text(text =assignee.name)
                    }
                }
            }
        },
        confirmButton = {
            Button(onClick = {onSave(selectedIds.toList())}){
                Text(text = stringResource(Res.string.save))
            }
        },
        dismissButton = {
            Button(onClick = onDismiss){
                // Cancel only calls onDismiss, so onSave never receives edits made here.
                Text(text = stringResource(Res.string.cancel))
            }
        }
    )
}
