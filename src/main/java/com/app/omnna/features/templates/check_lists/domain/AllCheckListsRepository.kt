/*
 * Declares the operations the check list templates feature needs: a search over all check lists
 * with a text filter and an offset, reading one list's detail, and creating, updating or deleting
 * whole lists or single items. Every method suspends, so callers must run it inside a coroutine,
 * and each returns a Result whose error side is a String that callers must handle.
 */
package com.app.omnna.features.templates.check_lists.domain

import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.check_lists.domain.model.AllCheckLists
import com.app.omnna.features.templates.check_lists.domain.model.CheckItem
import com.app.omnna.features.templates.check_lists.domain.model.CheckListDetail

interface AllCheckListsRepository {
    suspend fun getAllCheckLists(
        searchText: String,
        offset: Int,
    ): Result<AllCheckLists, String>

    suspend fun getCheckListDetail(
        checkListId: String,
    ): Result<CheckListDetail, String>

    suspend fun deleteCheckList(
        checkListId: String,
    ): Result<Boolean, String>

    /**
     * Kept or changed items come in items, while removed ones are passed apart as ids in
     * toDeleteItems.
     */
    suspend fun updateCheckList(
        name: String,
        checkListId: String,
        items: List<CheckItem>,
        toDeleteItems: List<String>,
    ): Result<Boolean, String>

    suspend fun createCheckList(
        name: String,
        items: List<CheckItem>,
    ): Result<Boolean, String>

    suspend fun addUpdateCheckItem(
        updatedItem: CheckItem,
        name: String,
        checkListId: String,
    ): Result<Boolean, String>

    suspend fun deleteCheckItem(
        toDeleteItemId: String,
        name: String,
        checkListId: String,
    ): Result<Boolean, String>
}
