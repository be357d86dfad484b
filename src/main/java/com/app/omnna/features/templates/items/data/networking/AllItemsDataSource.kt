/*
 * Declares the remote calls for listing, deleting, updating and creating items. Each is a suspend
 * function that returns a Result whose error side is a String. Callers pass the endpoint path as
 * serviceCall, along with an identifier object and a params object; AllItemsRepositoryImpl builds
 * all three. getAllItems takes serviceCall last, while the other three methods take it first.
 */
package com.app.omnna.features.templates.items.data.networking

import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.items.data.dto.AllItemsIdentifier
import com.app.omnna.features.templates.items.data.dto.AllItemsParam
import com.app.omnna.features.templates.items.data.dto.AllItemsResponseData
import com.app.omnna.features.templates.items.data.dto.CreateItemIdentifier
import com.app.omnna.features.templates.items.data.dto.CreateItemParam
import com.app.omnna.features.templates.items.data.dto.CreateItemResponse
import com.app.omnna.features.templates.items.data.dto.DeleteItemIdentifier
import com.app.omnna.features.templates.items.data.dto.DeleteItemParam
import com.app.omnna.features.templates.items.data.dto.DeleteItemResponse
import com.app.omnna.features.templates.items.data.dto.UpdateItemIdentifier
import com.app.omnna.features.templates.items.data.dto.UpdateItemParam
import com.app.omnna.features.templates.items.data.dto.UpdateItemResponse

interface AllItemsDataSource {
	/**
	 * Returns the raw response data for one page of items; the repository maps it to domain
	 * models.
	 */
	suspend fun getAllItems(
		identifier: AllItemsIdentifier,
		params: AllItemsParam,
		serviceCall: String,
	): Result<AllItemsResponseData, String>

	/**
	 * The response's success string is read by the repository to decide whether the delete worked.
	 */
	suspend fun deleteItem(
		serviceCall: String,
		identifier: DeleteItemIdentifier,
		params: DeleteItemParam,
	): Result<DeleteItemResponse, String>

	suspend fun updateItem(
		serviceCall: String,
		identifier: UpdateItemIdentifier,
		params: UpdateItemParam,
	): Result<UpdateItemResponse, String>

	suspend fun createItem(
		serviceCall: String,
		identifier: CreateItemIdentifier,
		params: CreateItemParam,
	): Result<CreateItemResponse, String>
}
