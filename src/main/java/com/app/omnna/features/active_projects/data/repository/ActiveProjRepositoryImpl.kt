/*
 * Implements the active-projects repository by turning each domain call into one request to
 * ActiveProjDataSource. Each request names a fixed "delivery/..." service path, an identifier
 * carrying the call's values, and a param object. Every method follows the same path: build the
 * identifier, await the data source, then convert the response. Errors pass on with their message
 * unchanged, while successes become domain models through mapper extensions or are reduced to a
 * Boolean from a "1" flag. Two writes, saveCheckItem and updateTaskChecklists, first read the
 * stored "userid" preference so the request can name the acting user.
 */
package com.app.omnna.features.active_projects.data.repository

import com.app.omnna.common.data.model.GetAllTagIdentifier
import com.app.omnna.common.data.model.GetAllTagParam
import com.app.omnna.common.doamin.model.Assignee
import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.ActProjRequestIdentifier
import com.app.omnna.features.active_projects.data.dto.ActProjRequestParam
import com.app.omnna.features.active_projects.data.dto.ChecklistItemDto
import com.app.omnna.features.active_projects.data.dto.CreateProjectTaskParam
import com.app.omnna.features.active_projects.data.dto.DeleteTaskIdentifier
import com.app.omnna.features.active_projects.data.dto.DeleteTaskParam
import com.app.omnna.features.active_projects.data.dto.GetAllAssigneeIdentifier
import com.app.omnna.features.active_projects.data.dto.GetAllAssigneeParam
import com.app.omnna.features.active_projects.data.dto.GetProjectRolesIdentifier
import com.app.omnna.features.active_projects.data.dto.GetProjectRolesParam
import com.app.omnna.features.active_projects.data.dto.GetTaskDetailIdentifier
import com.app.omnna.features.active_projects.data.dto.GetTaskDetailParam
import com.app.omnna.features.active_projects.data.dto.ProjCheckListIdentifier
import com.app.omnna.features.active_projects.data.dto.ProjCheckListParam
import com.app.omnna.features.active_projects.data.dto.ProjTaskListIdentifier
import com.app.omnna.features.active_projects.data.dto.ProjTaskListParam
import com.app.omnna.features.active_projects.data.dto.SaveProjCheckParam
import com.app.omnna.features.active_projects.data.dto.StartCompleteTaskIdentifier
import com.app.omnna.features.active_projects.data.dto.StartCompleteTaskParam
import com.app.omnna.features.active_projects.data.dto.TaskFilterIdentifier
import com.app.omnna.features.active_projects.data.dto.TaskFilterParam
import com.app.omnna.features.active_projects.data.dto.UpdateProjectTaskParam
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistIdentifier
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistParam
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistsIdentifier
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistsParam
import com.app.omnna.features.active_projects.data.networking.ActiveProjDataSource
import com.app.omnna.features.active_projects.domain.ActiveProjRepository
import com.app.omnna.features.active_projects.domain.mappers.toProjectList
import com.app.omnna.features.active_projects.domain.mappers.toAssignee
import com.app.omnna.features.active_projects.domain.mappers.toSaveProjCheckIdentifier
import com.app.omnna.features.active_projects.domain.mappers.toProjCheckList
import com.app.omnna.features.active_projects.domain.mappers.toCreateTaskIdentifier
import com.app.omnna.features.active_projects.domain.mappers.toProjectDetail
import com.app.omnna.features.active_projects.domain.mappers.toTaskFilterData
import com.app.omnna.features.active_projects.domain.mappers.toTaskDetail
import com.app.omnna.features.active_projects.domain.mappers.toProjTaskList
import com.app.omnna.features.active_projects.domain.mappers.toUpdateTaskIdentifier
import com.app.omnna.features.active_projects.domain.model.ProjCheckList
import com.app.omnna.features.active_projects.domain.model.ProjTaskList
import com.app.omnna.features.active_projects.domain.model.ProjectDetail
import com.app.omnna.features.active_projects.domain.model.ProjectList
import com.app.omnna.features.active_projects.domain.model.SaveProjCheckItem
import com.app.omnna.features.active_projects.domain.model.TaskDetail
import com.app.omnna.features.active_projects.domain.model.TaskFilterData
import com.app.omnna.features.templates.check_lists.domain.model.CheckItem

import kotlinx.coroutines.flow.first

/**
 * Holds only the data source and the preferences store, both supplied from outside. The class
 * keeps no cache or mutable fields, so its methods can be called in any order and from several
 * coroutines.
 */
class ActiveProjRepositoryImpl(
    private val activeProjDataSource: ActiveProjDataSource,
    private val prefs: AppPreferences
) : ActiveProjRepository {

    /**
     * Returns one page of active projects that match the text filters. address is sent in the
     * street field and masterAccount as is. Empty filter strings are forwarded unchanged, since
     * nothing here checks them.
     */
    override suspend fun getActiveProjects(
        projectName: String,
        jobName: String,
        address: String,
        masterAccount: String,
        offset: Int,
        showAll: Boolean
    ): Result<ProjectList, String> {
        // Paging is by page index with a fixed page of 50. Callers advance offset by one per page.
        // showAll becomes show_all as "1" or "0", since the request encodes flags as
        // strings.
        val result = activeProjDataSource.getActiveProjects(
            identifier = ActProjRequestIdentifier(
                projectName = projectName,
                jobName = jobName,
                street = address,
                masterAccount = masterAccount,
                showAll = if (showAll) "1" else "0",
                offset = offset,
                limit = 50
            ),
            params = ActProjRequestParam,
            serviceCall = "delivery/getactiveprojects"
        )

        // The error is rebuilt rather than returned as is, so the result carries ProjectList as
        // its success type; the error text is kept verbatim. On success the whole response goes
        // through toProjectList, and the result stays a Success whatever the page holds, including
        // no projects.
        return when(result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toProjectList())
        }
    }

    /**
     * Fetches one page of tasks for a project within a job, narrowed by tag, assignee and status
     * ids. Empty filter lists are forwarded as empty lists, not dropped.
     */
    override suspend fun getTaskList(
        jobId: String,
        projectId: String,
        offset: Int,
        filterTagId: List<String>,
        filterAssigneeId: List<String>,
        filterStatus: List<String>,
        showAll: Boolean
    ): Result<ProjTaskList, String> {
        // Uses the same page size of 50 as getActiveProjects. Here showAll is sent as
        // show_all "1" or "0". The three filter lists go to filter_tag_id, filter_assignee_id and
        // filter_status.
        val result = activeProjDataSource.getTaskList(
            identifier = ProjTaskListIdentifier(
                offset = offset,
                projectId = projectId,
                jobId = jobId,
                limit = 50,
                filterTagId = filterTagId,
                filterAssigneeId = filterAssigneeId,
                filterStatus = filterStatus,
                showAll = if (showAll) "1" else "0"
            ),
            params = ProjTaskListParam,
            serviceCall = "delivery/getprojecttaskdetail"
        )

        // Same pattern as getActiveProjects: the error text passes through, and success data is
        // converted by toProjTaskList.
        return when(result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toProjTaskList())
        }
    }

    /**
     * Loads the filter data for one project and job. Its identifier carries only those two ids,
     * with no paging or showAll flag.
     */
    override suspend fun getTaskFilterData(
        jobId: String,
        projectId: String
    ): Result<TaskFilterData, String> {
        val result = activeProjDataSource.getTaskFilterData(
            identifier = TaskFilterIdentifier(
                projectId = projectId,
                jobId = jobId
            ),
            params = TaskFilterParam,
            serviceCall = "delivery/gettaskfilters"
        )

        return when(result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toTaskFilterData())
        }
    }

    /**
     * Loads the items of one checklist as attached to one task. showAll is encoded as "1" or "0",
     * as in the list calls. The parameter projectCheckListId is passed into the identifier's
     * projectChecklistId field.
     */
    override suspend fun getCheckList(
        projectCheckListId: String,
        taskId: String,
        showAll: Boolean
    ): Result<ProjCheckList, String> {
        val result = activeProjDataSource.getCheckList(
            identifier = ProjCheckListIdentifier(
                projectChecklistId = projectCheckListId,
                taskId = taskId,
                showAll = if (showAll) "1" else "0"
            ),
            params = ProjCheckListParam,
            serviceCall = "delivery/gettaskchecklistdetail"
        )

        // The error passes through; on success the response is mapped with toProjCheckList.
        return when(result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toProjCheckList())
        }
    }

    /**
     * Records a checklist item through the completechecklist call. The mapper receives the stored
     * user id along with the item, so the request identifies who acted.
     */
    override suspend fun saveCheckItem(checkItem: SaveProjCheckItem): Result<Boolean, String> {
        // first() suspends until the preference flow emits once and then stops collecting. The
        // current stored value is read a single time, not observed for later changes, and the
        // request is sent only after it arrives.
        val userId = prefs.getStringPreference("userid").first()
        val result = activeProjDataSource.saveCheckItem(
            identifier = checkItem.toSaveProjCheckIdentifier(userId),
            params = SaveProjCheckParam,
            serviceCall = "delivery/completechecklist"
        )

        // Success is true only when isSaveSuccess is exactly "1"; "0", "true" or any other text
        // gives false. A call that reached the server can therefore still return Success(false),
        // so callers must check both the Result type and the Boolean.
        return when(result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.isSaveSuccess == "1")
        }
    }

    /**
     * Lists assignees from the server. The request takes no arguments, so the identifier and
     * params are fixed objects.
     */
    override suspend fun getAllAssignee(): Result<List<Assignee>, String> {
        val result = activeProjDataSource.getAllAssignee(
            identifier = GetAllAssigneeIdentifier,
            params = GetAllAssigneeParam,
            serviceCall = "delivery/getallassignee"
        )

        // The response wraps its list in its own data field, hence result.data.data. Each entry is
        // mapped with toAssignee, so an empty list yields an empty Success.
        return when(result){
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.data.map { it.toAssignee() })
        }
    }

    /**
     * Sets the assignees of one checklist item. assigneeIds is sent as given, so duplicates or an
     * empty list reach the server unchanged.
     */
    override suspend fun updateTaskCheckItem(
        checkItemId: String,
        assigneeIds: List<String>
    ): Result<Boolean, String> {
        val result = activeProjDataSource.updateTaskCheckItem(
            identifier = UpdateTaskChecklistIdentifier(
                checkItemId = checkItemId,
                assigneeIds = assigneeIds
            ),
            serviceCall = "delivery/updatetaskcheckItem",
            param = UpdateTaskChecklistParam
        )

        // As with saveCheckItem, only a success value of exactly "1" gives true.
        return when(result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.success == "1")
        }
    }

    /**
     * Loads one task by id from getactiveprojecttaskdetail, a different path from the
     * getprojecttaskdetail path that getTaskList uses.
     */
    override suspend fun getTaskDetail(
        taskId: String
    ): Result<TaskDetail, String> {
        val result = activeProjDataSource.getTaskDetail(
            identifier = GetTaskDetailIdentifier(taskId = taskId),
            params = GetTaskDetailParam,
            serviceCall = "delivery/getactiveprojecttaskdetail"
        )

        return when(result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toTaskDetail())
        }
    }

    override suspend fun startProjectTask(
        taskId: String,
        actualDate: String
    ): Result<Boolean, String> {
        // Start and complete share one endpoint and identifier type. Only the literal action
        // "start" or "complete" tells them apart, so these strings must match what the server
        // expects. actualDate is passed through as the actual_date without being checked or
        // reformatted.
        val result = activeProjDataSource.updateTaskStatus(
            identifier = StartCompleteTaskIdentifier(
                taskId = taskId,
                action = "start",
                actualDate = actualDate
            ),
            params = StartCompleteTaskParam,
            serviceCall = "delivery/updatetaskstatus"
        )

        // A "start" request counts as done only when the response's success is exactly "1".
        return when(result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.success == "1")
        }
    }

    override suspend fun completeProjectTask(
        taskId: String,
        actualDate: String
    ): Result<Boolean, String> {
        // Same request as startProjectTask except action is "complete".
        val result = activeProjDataSource.updateTaskStatus(
            identifier = StartCompleteTaskIdentifier(
                taskId = taskId,
                action = "complete",
                actualDate = actualDate
            ),
            params = StartCompleteTaskParam,
            serviceCall = "delivery/updatetaskstatus"
        )

        // Same "1" check as startProjectTask, applied to the "complete" request.
        return when(result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.success == "1")
        }
    }

    /**
     * Sends an edited TaskDetail back. toUpdateTaskIdentifier receives projectId separately, so
     * the same TaskDetail is written under whichever project the caller passes.
     */
    override suspend fun updateProjectTask(
        projectId: String,
        taskDetail: TaskDetail
    ): Result<Boolean, String> {
        val result = activeProjDataSource.updateProjectTask(
            identifier = taskDetail.toUpdateTaskIdentifier(projectId = projectId),
            param = UpdateProjectTaskParam,
            serviceCall = "delivery/updateprojecttaskdetail"
        )

        // Reports only whether the server answered "1"; the updated task is not returned, so
        // callers needing fresh data must call getTaskDetail again.
        return when(result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.success == "1")
        }
    }

    /**
     * Creates a task from a TaskDetail. Unlike updateProjectTask, this also passes jobId to the
     * mapper.
     */
    override suspend fun createProjectTask(
        projectId: String,
        jobId: String,
        taskDetail: TaskDetail
    ): Result<Boolean, String> {
        val result = activeProjDataSource.createProjectTask(
            identifier = taskDetail.toCreateTaskIdentifier(
                projectId = projectId,
                jobId = jobId
            ),
            param = CreateProjectTaskParam,
            serviceCall = "delivery/createactiveprojecttask"
        )

        // The Boolean says only whether success was "1". No id for the new task is returned.
        return when(result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.success == "1")
        }
    }

    /**
     * Returns the data source's result directly, with no mapping. Its type already matches the
     * domain signature Result<List<String>, String>.
     */
    override suspend fun getAllTags(): Result<List<String>, String> {
        return activeProjDataSource.getAllTags(
            serviceCall = "delivery/getalltags",
            identifier = GetAllTagIdentifier,
            params = GetAllTagParam
        )
    }

    /**
     * Loads role data for one project. The response is converted into a ProjectDetail by
     * toProjectDetail.
     */
    override suspend fun getProjectRoles(projectId: String): Result<ProjectDetail, String> {
        val result = activeProjDataSource.getProjectRoles(
            identifier = GetProjectRolesIdentifier(projectId = projectId),
            params = GetProjectRolesParam,
            serviceCall = "delivery/getactiveprojectroles"
        )

        return when(result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toProjectDetail())
        }
    }

    /**
     * Deletes one task by id. Success(true) is returned only for a success flag of "1", and a
     * server refusal arrives as Success(false), not as an Error.
     */
    override suspend fun deleteTask(
        taskId: String
    ): Result<Boolean, String> {
        val result = activeProjDataSource.deleteTask(
            identifier = DeleteTaskIdentifier(taskId = taskId),
            params = DeleteTaskParam,
            serviceCall = "delivery/deleteprojecttask"
        )

        return when(result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.success == "1")
        }
    }

    /**
     * Sends all of a task's given checklist items in one request. Each CheckItem becomes a
     * ChecklistItemDto of itemId, name, notes and the stored user id, so every item in the batch
     * carries the same user.
     */
    override suspend fun updateTaskChecklists(
        taskId: String,
        checklistId: String,
        items: List<CheckItem>
    ): Result<Boolean, String> {
        // The user id is read once, before the items are built, so all DTOs share this value. An
        // empty items list still sends the request, with an empty list.
        val userId = prefs.getStringPreference("userid").first()
        val result = activeProjDataSource.updateTaskChecklists(
            identifier = UpdateTaskChecklistsIdentifier(
                taskId = taskId,
                checklistId = checklistId,
                items = items.map { ChecklistItemDto(it.itemId, it.name, it.notes, userId) }
            ),
            params = UpdateTaskChecklistsParam,
            serviceCall = "delivery/updatetaskchecklist"
        )

        // Same "1" rule as the other writes: any other flag value yields Success(false).
        return when(result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.success == "1")
        }
    }
}
