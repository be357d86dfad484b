package com.app.omnna.features.templates.items.domain.mappers

import com.app.omnna.features.templates.items.data.dto.CreateItemIdentifier
import com.app.omnna.features.templates.items.domain.model.AllItem

/**
 * Extension function to map AllItem domain model to CreateItemIdentifier DTO.
 * Used when creating a new item to convert from domain model to data transfer object.
 *
 * @return CreateItemIdentifier DTO for API communication
 */
fun AllItem.toCreateItemIdentifier(): CreateItemIdentifier = CreateItemIdentifier(
    name = name,
    notes = notes
)
