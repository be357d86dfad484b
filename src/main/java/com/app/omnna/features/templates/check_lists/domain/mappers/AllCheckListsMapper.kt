/*
 * Converts a check list search response from its data-layer form into domain models. The
 * response's total goes through toInt, and each entry of data is mapped one by one in the same
 * order.
 */
package com.app.omnna.features.templates.check_lists.domain.mappers

import com.app.omnna.features.templates.check_lists.data.dto.AllCheckListItemDto
import com.app.omnna.features.templates.check_lists.data.dto.AllCheckListsResponseData
import com.app.omnna.features.templates.check_lists.domain.model.AllCheckListItem
import com.app.omnna.features.templates.check_lists.domain.model.AllCheckLists

fun AllCheckListsResponseData.toAllCheckLists(): AllCheckLists {
    return AllCheckLists(
        total = total.toInt(),
        checkLists = data.map { it.toAllCheckListItem() }
    )
}

/**
 * Only the id and name carry over, and checklistId is renamed to checkListId.
 */
fun AllCheckListItemDto.toAllCheckListItem(): AllCheckListItem {
    return AllCheckListItem(
        checkListId = checklistId,
        name = name
    )
}
