package com.app.omnna.features.templates.items.domain

import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.items.domain.model.AllItem
import com.app.omnna.features.templates.items.domain.model.AllItemsList

/**
 * Repository interface for managing All Items data.
 * Defines data access operations for item management.
 */
interface AllItemsRepository {
    /**
     * Retrieves all items with pagination support.
     * @param searchText Filter items by search text
     * @param offset Offset for pagination
     * @return Result containing list of items or error message
     */
    suspend fun getAllItems(searchText: String, offset: Int): Result<AllItemsList, String>

    /**
     * Creates a new item in the system.
     * @param item The item to be created
     * @return Result indicating success or error message
     */
    suspend fun createItem(item: AllItem): Result<Boolean, String>

    /**
     * Updates an existing item in the system.
     * @param updatedItem The item with updated information
     * @return Result indicating success or error message
     */
    suspend fun updateItem(updatedItem: AllItem): Result<Boolean, String>

    /**
     * Deletes an item from the system.
     * @param toDeleteItemId ID of the item to be deleted
     * @return Result indicating success or error message
     */
    suspend fun deleteItem(toDeleteItemId: String): Result<Boolean, String>
}
