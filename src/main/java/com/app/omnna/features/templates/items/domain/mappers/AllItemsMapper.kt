package com.app.omnna.features.templates.items.domain.mappers

import com.app.omnna.features.templates.items.data.dto.AllItemsItemDto
import com.app.omnna.features.templates.items.data.dto.AllItemsResponseData
import com.app.omnna.features.templates.items.domain.model.AllItem
import com.app.omnna.features.templates.items.domain.model.AllItemsList

/**
 * Extension function to map AllItemsResponseData to AllItemsList domain model.
 * @return AllItemsList domain model with transformed data
 */
fun AllItemsResponseData.toAllItems(): AllItemsList = AllItemsList(
    total = total.toInt(),
    items = data.map { it.toAllItem() }
)

/**
 * Extension function to map AllItemsItemDto to AllItem domain model.
 * @return AllItem domain model
 */
fun AllItemsItemDto.toAllItem(): AllItem = AllItem(
    itemId = itemId,
    name = name,
    notes = notes
)
