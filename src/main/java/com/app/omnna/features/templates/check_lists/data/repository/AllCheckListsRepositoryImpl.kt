/*
 * Adapts the check-list repository contract onto a single data source and keeps no state beyond
 * it. Each method packs its arguments into an identifier, pairs it with a param object and a fixed
 * service path, awaits the data source, then maps the outcome. Errors pass through with their
 * message unchanged. List and detail reads map successes to domain models; writes reduce success
 * to a Boolean. Deleting one item, adding or updating one item and updating a whole list all go
 * through the same update endpoint, differing only in which identifier fields are filled.
 */
package com.app.omnna.features.templates.check_lists.data.repository

import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.check_lists.data.dto.AllCheckListsIdentifier
import com.app.omnna.features.templates.check_lists.data.dto.AllCheckListsParam
import com.app.omnna.features.templates.check_lists.data.dto.CheckListDetailIdentifier
import com.app.omnna.features.templates.check_lists.data.dto.CheckListDetailParam
import com.app.omnna.features.templates.check_lists.data.dto.CreateCheckDetailResponse
import com.app.omnna.features.templates.check_lists.data.dto.CreateCheckListIdentifier
import com.app.omnna.features.templates.check_lists.data.dto.CreateCheckListParam
import com.app.omnna.features.templates.check_lists.data.dto.DeleteCheckListIdentifier
import com.app.omnna.features.templates.check_lists.data.dto.DeleteCheckListParam
import com.app.omnna.features.templates.check_lists.data.dto.UpdateCheckDetailResponse
import com.app.omnna.features.templates.check_lists.data.dto.UpdateCheckListIdentifier
import com.app.omnna.features.templates.check_lists.data.dto.UpdateCheckListParam
import com.app.omnna.features.templates.check_lists.data.networking.AllCheckListsDataSource
import com.app.omnna.features.templates.check_lists.domain.AllCheckListsRepository
import com.app.omnna.features.templates.check_lists.domain.mappers.toAllCheckLists
import com.app.omnna.features.templates.check_lists.domain.mappers.toCheckItemDto
import com.app.omnna.features.templates.check_lists.domain.mappers.toCheckListDetail
import com.app.omnna.features.templates.check_lists.domain.model.AllCheckLists
import com.app.omnna.features.templates.check_lists.domain.model.CheckItem
import com.app.omnna.features.templates.check_lists.domain.model.CheckListDetail

class AllCheckListsRepositoryImpl(
    private val allCheckListsDataSource: AllCheckListsDataSource,
) : AllCheckListsRepository {

   /**
    * Fetches one page of check lists: the offset is sent as given and the limit is always
    * PAGE_COUNT, so offset 100 asks for up to 50 entries from position 100 onward.
    */
   override suspend fun getAllCheckLists(searchText: String, offset: Int): Result<AllCheckLists, String> {
        val identifier = AllCheckListsIdentifier(
            searchText = searchText,
            offset = offset,
            limit = PAGE_COUNT
        )
        // The param is referenced without a constructor call, so every request of this kind shares
        // the same param value.
        val param = AllCheckListsParam
        return when (val result = allCheckListsDataSource.getAllCheckLists(serviceCall = "delivery/getallchecklists", identifier = identifier, params = param)) {
            is Result.Error -> {
                // The error is rebuilt rather than returned directly because the success type
                // changes from the DTO to the domain model.
                Result.Error(error = result.error)
            }
            is Result.Success -> {
                Result.Success(data = result.data.toAllCheckLists())
            }
        }
    }

    override suspend fun getCheckListDetail(checkListId: String): Result<CheckListDetail, String> {
        val identifier = CheckListDetailIdentifier(
            checkListId = checkListId
        )
        val param = CheckListDetailParam
        return when(val result = allCheckListsDataSource.getCheckListDetail(serviceCall = "delivery/getchecklistdetails", identifier = identifier, params = param)) {
            is Result.Error -> Result.Error(error = result.error)
            is Result.Success -> {
                // Only the success branch is mapped; a failed fetch never reaches
                // toCheckListDetail.
                Result.Success(data = result.data.toCheckListDetail())
            }
        }
    }

    /**
     * Returns Success(false), not Error, when the call completes but the success field is anything
     * other than "1", so callers can tell a server refusal from a failed call.
     */
    override suspend fun deleteCheckList(checkListId: String): Result<Boolean, String> {
        val identifier = DeleteCheckListIdentifier(
            checkListId = checkListId
        )
        val params = DeleteCheckListParam
        return when(val result = allCheckListsDataSource.deleteCheckList(serviceCall = "delivery/deletechecklist", identifier = identifier, params = params)) {
            is Result.Error -> Result.Error(error = result.error)
            is Result.Success -> {
                Result.Success(data = result.data.success == "1")
            }
        }
    }

    /**
     * Removes one item by sending an update whose toDeleteItems holds just that id; the list name
     * is sent alongside because the update identifier carries it, and toUpdateItems is left at its
     * default.
     */
    override suspend fun deleteCheckItem(toDeleteItemId: String, name: String, checkListId: String): Result<Boolean, String> {
        val identifier = UpdateCheckListIdentifier(
            checkListId = checkListId,
            toDeleteItems = listOf(toDeleteItemId),
            name = name,
        )
        val param = UpdateCheckListParam
        return when(val result = allCheckListsDataSource.updateCheckListDetail(serviceCall = "delivery/updatechecklistdetails", identifier = identifier, params = param)) {
            is Result.Error -> Result.Error(error = result.error)
            is Result.Success -> {
                Result.Success(data = result.data.success == "1")
            }
        }
    }

    /**
     * Adds or edits one item by sending it as the only entry of toUpdateItems; nothing is listed
     * for deletion, and the same "1" check decides the Boolean.
     */
    override suspend fun addUpdateCheckItem(
        updatedItem: CheckItem,
        name: String,
        checkListId: String,
    ): Result<Boolean, String> {
        val identifier = UpdateCheckListIdentifier(
            checkListId = checkListId,
            name = name,
            toUpdateItems = listOf(updatedItem.toCheckItemDto())
        )
        val param = UpdateCheckListParam
        return when(val result = allCheckListsDataSource.updateCheckListDetail(serviceCall = "delivery/updatechecklistdetails", identifier = identifier, params = param)) {
            is Result.Error -> Result.Error(error = result.error)
            is Result.Success<UpdateCheckDetailResponse> -> {
                Result.Success(data = result.data.success == "1")
            }
        }
    }

    /**
     * Creates a list from a name and its items, mapping each item to its DTO in order before
     * sending.
     */
    override suspend fun createCheckList(
        name: String,
        items: List<CheckItem>,
    ): Result<Boolean, String> {

        // An empty items list is sent as-is with no items.
        val dtos = items.map { checkItem ->
            checkItem.toCheckItemDto()
        }

        val identifier = CreateCheckListIdentifier(
            name = name,
            checkItems = dtos
        )
        val param = CreateCheckListParam
        return when(val result = allCheckListsDataSource.createCheckList(serviceCall = "delivery/createchecklist", identifier = identifier, params = param)) {
            is Result.Error -> Result.Error(error = result.error)
            is Result.Success<CreateCheckDetailResponse> -> {
                Result.Success(data = result.data.success == "1")
            }
        }
    }

    /**
     * Sends edits and deletions in one request, so changed items and removed ids apply together
     * rather than needing separate calls; either list may be empty.
     */
    override suspend fun updateCheckList(
        name: String,
        checkListId: String,
        items: List<CheckItem>,
        toDeleteItems: List<String>
    ): Result<Boolean, String> {
        val dtos = items.map { checkItem ->
            checkItem.toCheckItemDto()
        }

        val identifier = UpdateCheckListIdentifier(
            checkListId = checkListId,
            toUpdateItems = dtos,
            name = name,
            toDeleteItems = toDeleteItems
        )
        val param = UpdateCheckListParam
        return when (val result = allCheckListsDataSource.updateCheckListDetail(
            serviceCall = "delivery/updatechecklistdetails",
            identifier = identifier,
            params = param
        )) {
            is Result.Error -> Result.Error(error = result.error)
            is Result.Success<UpdateCheckDetailResponse> -> {
                // As with the other writes, true only when the response reports "1".
                Result.Success(data = result.data.success == "1")
            }
        }

    }


    companion object{
        /**
         * Page size used as the limit for every getAllCheckLists request.
         */
        const val PAGE_COUNT = 50
    }

}
