package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.app.omnna.features.templates.check_lists.domain.model.CheckItem
import com.app.omnna.features.templates.check_lists.presentation.components.CheckItemEditUI
import com.app.omnna.features.templates.check_lists.presentation.models.ItemWithSelection
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.notes_label
import org.jetbrains.compose.resources.stringResource

/**
 * An item of the chosen template: always part of the checklist, so it is shown read-only.
 */
@Composable
fun LazyItemScope.ItemTemplateCardCheckBox(
    item: CheckItem,
    onDelete: () -> Unit,
    onCheckedChange: (Boolean) -> Unit
) {
    // Builds content for a one-item list and draws its only row in this LazyItemScope, so index 0
    // always exists.
    checkItemCardContent(listOf(item))(this, 0)
}

/**
 * A catalogue or custom item that can be added to or removed from the checklist; once added, its
 * note can be edited.
 */
@Composable
fun ItemTemplateCardCheckBoxWithNote(
    item: ItemWithSelection,
    onCheckedChange: (Boolean) -> Unit,
    noteText: String,
    onNoteTextChange: (String) -> Unit
) {
    Column {
        // A selected item's card drops its notes because the editable field below holds them; an
        // unselected item shows its stored notes.
        CheckItemEditUI(
            checkItem = if (item.isSelected) item.item.copy(notes = "") else item.item,
            onClick = { onCheckedChange(!item.isSelected) },
            isSelected = item.isSelected
        )
        // The note field appears only once the item is selected, and its text comes from noteText,
        // not from item.
        if (item.isSelected) {
            OutlinedTextField(
                value = noteText,
                onValueChange = onNoteTextChange,
                label = { Text(stringResource(Res.string.notes_label)) },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
