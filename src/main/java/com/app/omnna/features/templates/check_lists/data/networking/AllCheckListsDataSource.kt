/*
 * Declares five suspending checklist operations: fetching all, creating one, reading one's detail,
 * updating it and deleting it. Each takes a serviceCall string plus its own identifier and params
 * types, and reports success or failure as a Result whose error side is a plain String. Nothing
 * here holds state or fixes a call order.
 */
package com.app.omnna.features.templates.check_lists.data.networking

import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.check_lists.data.dto.AllCheckListsIdentifier
import com.app.omnna.features.templates.check_lists.data.dto.AllCheckListsParam
import com.app.omnna.features.templates.check_lists.data.dto.AllCheckListsResponseData
import com.app.omnna.features.templates.check_lists.data.dto.CheckListDetailDto
import com.app.omnna.features.templates.check_lists.data.dto.CheckListDetailIdentifier
import com.app.omnna.features.templates.check_lists.data.dto.CheckListDetailParam
import com.app.omnna.features.templates.check_lists.data.dto.CreateCheckDetailResponse
import com.app.omnna.features.templates.check_lists.data.dto.CreateCheckListIdentifier
import com.app.omnna.features.templates.check_lists.data.dto.CreateCheckListParam
import com.app.omnna.features.templates.check_lists.data.dto.DeleteCheckListIdentifier
import com.app.omnna.features.templates.check_lists.data.dto.DeleteCheckListParam
import com.app.omnna.features.templates.check_lists.data.dto.DeleteCheckListResponse
import com.app.omnna.features.templates.check_lists.data.dto.UpdateCheckDetailResponse
import com.app.omnna.features.templates.check_lists.data.dto.UpdateCheckListIdentifier
import com.app.omnna.features.templates.check_lists.data.dto.UpdateCheckListParam

interface AllCheckListsDataSource {
    /**
     * Takes serviceCall last, while the other four operations take it first, so positional calls
     * must follow each signature's own order.
     */
    suspend fun getAllCheckLists(
        identifier: AllCheckListsIdentifier,
        params: AllCheckListsParam,
        serviceCall: String
    ): Result<AllCheckListsResponseData, String>

    /**
     * Succeeds with CreateCheckDetailResponse, a different type from the CheckListDetailDto that
     * getCheckListDetail returns.
     */
    suspend fun createCheckList(
        serviceCall: String,
        identifier: CreateCheckListIdentifier,
        params: CreateCheckListParam
    ): Result<CreateCheckDetailResponse, String>

    suspend fun getCheckListDetail(
        serviceCall: String,
        identifier: CheckListDetailIdentifier,
        params: CheckListDetailParam
    ): Result<CheckListDetailDto, String>

    /**
     * Likewise succeeds with its own UpdateCheckDetailResponse rather than a CheckListDetailDto.
     */
    suspend fun updateCheckListDetail(
        serviceCall: String,
        identifier: UpdateCheckListIdentifier,
        params: UpdateCheckListParam
    ): Result<UpdateCheckDetailResponse, String>

    /**
     * As with every operation here, a failure carries only a String, so callers cannot tell error
     * kinds apart by type.
     */
    suspend fun deleteCheckList(
        serviceCall: String,
        identifier: DeleteCheckListIdentifier,
        params: DeleteCheckListParam
    ): Result<DeleteCheckListResponse, String>
}
