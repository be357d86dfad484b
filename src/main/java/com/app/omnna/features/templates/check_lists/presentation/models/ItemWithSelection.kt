/*
 * Holds a CheckItem together with a flag for whether it is selected.
 */
package com.app.omnna.features.templates.check_lists.presentation.models

import com.app.omnna.features.templates.check_lists.domain.model.CheckItem

data class ItemWithSelection(
    val item: CheckItem,
    val isSelected: Boolean
)
