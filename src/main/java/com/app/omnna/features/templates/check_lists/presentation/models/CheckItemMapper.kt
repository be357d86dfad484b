/*
 * Converts an AllItem into a CheckItem, copying its item id, name and notes.
 */
package com.app.omnna.features.templates.check_lists.presentation.models

import com.app.omnna.features.templates.check_lists.domain.model.CheckItem
import com.app.omnna.features.templates.items.domain.model.AllItem

fun AllItem.toCheckItem() = CheckItem(itemId, name, notes)
