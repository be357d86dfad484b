/*
 * Wraps a view model and a list entry as a no-argument click handler.
 */
package com.app.omnna.features.active_projects.presentation.screen

import com.app.omnna.features.active_projects.presentation.viewmodel.ProjCheckListEditViewModel
import com.app.omnna.features.templates.check_lists.presentation.models.ItemWithSelection

/**
 * Used in SelectableCheckItemContent to handle toggle item selection action
 */
internal class ToggleItemSelectionAction(
    private val viewModel: ProjCheckListEditViewModel,
    private val itemWithSelection: ItemWithSelection
) : () -> Unit {
    override fun invoke() {
        // Passes only the inner item, so the wrapper's own selection data is not read here.
        viewModel.toggleItemSelection(itemWithSelection.item)
    }
}
