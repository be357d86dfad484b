/*
 * Implements the item repository by turning domain calls into data source requests, and data
 * source results into domain values. Each method builds an identifier, takes a params object and a
 * fixed endpoint path, calls the matching data source method, then maps the result. Errors pass
 * through with their string unchanged. A success becomes either an item list or a Boolean. The
 * repository keeps no state between calls beyond the injected data source.
 */
package com.app.omnna.features.templates.items.data.repository

import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.items.data.dto.AllItemsIdentifier
import com.app.omnna.features.templates.items.data.dto.AllItemsParam
import com.app.omnna.features.templates.items.data.dto.CreateItemParam
import com.app.omnna.features.templates.items.data.dto.DeleteItemIdentifier
import com.app.omnna.features.templates.items.data.dto.DeleteItemParam
import com.app.omnna.features.templates.items.data.dto.UpdateItemParam
import com.app.omnna.features.templates.items.data.networking.AllItemsDataSource
import com.app.omnna.features.templates.items.domain.AllItemsRepository
import com.app.omnna.features.templates.items.domain.mappers.toAllItems
import com.app.omnna.features.templates.items.domain.mappers.toCreateItemIdentifier
import com.app.omnna.features.templates.items.domain.mappers.toUpdateItemIdentifier
import com.app.omnna.features.templates.items.domain.model.AllItem
import com.app.omnna.features.templates.items.domain.model.AllItemsList

class AllItemsRepositoryImpl(
	private val allItemsDataSource: AllItemsDataSource
): AllItemsRepository {
    override suspend fun getAllItems(
		searchText: String,
		offset: Int
	): Result<AllItemsList, String> {
		// The page size is fixed at 50 here; only searchText and offset change from call to call.
		val identifier = AllItemsIdentifier(
			searchText = searchText,
			offset = offset,
			limit = 50
		)
		val params = AllItemsParam
		val serviceCall = "delivery/getallitems"

		val itemsApiRes = allItemsDataSource.getAllItems(identifier, params, serviceCall)

		// A Result.Error is rebuilt with the same message, because the success type changes from
		// response data to AllItemsList.
		return when(itemsApiRes) {
			is Result.Error -> Result.Error(itemsApiRes.error)
			is Result.Success -> Result.Success(
				itemsApiRes.data.toAllItems()
			)
		}
	}

	override suspend fun deleteItem(toDeleteItemId: String): Result<Boolean, String> {
		val identifier = DeleteItemIdentifier(
			itemId = toDeleteItemId
		)
		val params = DeleteItemParam
		val serviceCall = "delivery/deleteitem"

		val deleteItemApiRes = allItemsDataSource.deleteItem(serviceCall, identifier, params)

		// Only a success value of exactly "1" gives true. Values such as "0" or "true" give false
		// but still arrive as Result.Success, so callers must check the Boolean as well as the
		// Result type.
		return when(deleteItemApiRes) {
			is Result.Error -> Result.Error(deleteItemApiRes.error)
			is Result.Success -> Result.Success(deleteItemApiRes.data.success == "1")
		}
	}

	/**
	 * The whole item is mapped into the request identifier by toUpdateItemIdentifier; the result
	 * is handled the same way as in deleteItem.
	 */
	override suspend fun updateItem(updatedItem: AllItem): Result<Boolean, String> {
		val identifier = updatedItem.toUpdateItemIdentifier()
		val params = UpdateItemParam
		val serviceCall = "delivery/updateitemdetails"

		val updateItemApiRes = allItemsDataSource.updateItem(serviceCall, identifier, params)

		return when(updateItemApiRes) {
			is Result.Error -> Result.Error(updateItemApiRes.error)
			is Result.Success -> Result.Success(updateItemApiRes.data.success == "1")
		}
	}

	/**
	 * Follows the same flow as updateItem, but maps the item with toCreateItemIdentifier and calls
	 * the createitem endpoint.
	 */
	override suspend fun createItem(item: AllItem): Result<Boolean, String> {
		val identifier = item.toCreateItemIdentifier()
		val params = CreateItemParam
		val serviceCall = "delivery/createitem"

		val createItemApiRes = allItemsDataSource.createItem(serviceCall, identifier, params)

		return when(createItemApiRes) {
			is Result.Error -> Result.Error(createItemApiRes.error)
			is Result.Success -> Result.Success(createItemApiRes.data.success == "1")
		}
	}
}
