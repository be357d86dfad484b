/*
 * Produces a lazy-list item lambda that casts each entry to ItemWithSelection and shows its inner
 * item through CheckItemEditUI, with clicks wired to the view model's selection toggle.
 */
package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.app.omnna.features.active_projects.presentation.viewmodel.ProjCheckListEditViewModel
import com.app.omnna.features.templates.check_lists.presentation.components.CheckItemEditUI
import com.app.omnna.features.templates.check_lists.presentation.models.ItemWithSelection

/**
 * Selectable CheckItem row that toggles the item's selection in the view model
 */
fun SelectableCheckItemContent(
    items: List<Any?>,
    viewModel: ProjCheckListEditViewModel
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val itemWithSelection = items[index] as ItemWithSelection
    val item = itemWithSelection.item

    CheckItemEditUI(
        checkItem = item,
        onClick = remember(viewModel, itemWithSelection) {
            // Remembered per view model and entry, so recompositions reuse the same click handler
            // instead of allocating a new one each time.
            ToggleItemSelectionAction(
                viewModel,
                itemWithSelection
            )
        },
        isSelected = false
    )
}
