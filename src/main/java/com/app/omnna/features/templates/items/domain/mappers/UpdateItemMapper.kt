package com.app.omnna.features.templates.items.domain.mappers

import com.app.omnna.features.templates.items.data.dto.UpdateItemIdentifier
import com.app.omnna.features.templates.items.domain.model.AllItem

/**
 * Extension function to map AllItem domain model to UpdateItemIdentifier DTO.
 * Used when updating an existing item to convert from domain model to data transfer object.
 *
 * @return UpdateItemIdentifier DTO for API communication
 */
fun AllItem.toUpdateItemIdentifier(): UpdateItemIdentifier = UpdateItemIdentifier(
    itemId,
    name,
    notes
)
