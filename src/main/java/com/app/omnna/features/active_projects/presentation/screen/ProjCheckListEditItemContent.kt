/*
 * Draws one row of a lazy list: it looks up the element at the given index in items and shows it
 * as a CheckItemEditUI. It has the shape of a lazy list's item-content lambda taking a
 * LazyItemScope and an index.
 */
package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.app.omnna.features.active_projects.presentation.viewmodel.ProjCheckListEditViewModel
import com.app.omnna.features.templates.check_lists.presentation.components.CheckItemEditUI
import com.app.omnna.features.templates.check_lists.presentation.models.ItemWithSelection

class ProjCheckListEditItemContent(
    private val items: List<Any?>,
    private val viewModel: ProjCheckListEditViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Every element of items must be an ItemWithSelection; any other element, or an index
        // outside items, throws here.
        val itemWithSelection = items[index] as ItemWithSelection

        val onCheckedChange = remember(viewModel, itemWithSelection) {
            ToggleItemSelectionAction(viewModel, itemWithSelection)
        }

        CheckItemEditUI(
            checkItem = itemWithSelection.item,
            onClick = onCheckedChange,
            isSelected = true
        )
    }
}
