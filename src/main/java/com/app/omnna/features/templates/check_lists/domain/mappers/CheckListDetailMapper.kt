/*
 * Maps check list details between data-layer DTOs and domain models. A detail and its items
 * convert from DTO to domain, and toCheckItemDto turns a single domain item back into a DTO, with
 * every field copied unchanged.
 */
package com.app.omnna.features.templates.check_lists.domain.mappers

import com.app.omnna.features.templates.check_lists.data.dto.CheckItemDto
import com.app.omnna.features.templates.check_lists.data.dto.CheckListDetailDto
import com.app.omnna.features.templates.check_lists.domain.model.CheckItem
import com.app.omnna.features.templates.check_lists.domain.model.CheckListDetail

fun CheckListDetailDto.toCheckListDetail(): CheckListDetail {
    return CheckListDetail(
        checkListId = checkListId,
        name = name,
        checkItems = checkItems.map { it.toCheckItem() }
    )
}

fun CheckItemDto.toCheckItem(): CheckItem {
    return CheckItem(
        itemId = itemId,
        name = name,
        notes = notes
    )
}

/**
 * This reverses toCheckItem, so a CheckItem sent through both mappings comes back equal, because
 * all three fields copy straight across.
 */
fun CheckItem.toCheckItemDto(): CheckItemDto {
    return CheckItemDto(
        itemId = itemId,
        name = name,
        notes = notes
    )
}
