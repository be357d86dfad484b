/*
 * Declares the suspend calls that the active-projects data layer exposes: fifteen operations
 * covering project lists, tags, assignees, project roles, tasks and task checklists. Every method
 * takes a feature-specific identifier DTO, a params DTO and a serviceCall string, and returns a
 * Result whose error type is String. getAllTags is the only call whose success value is a plain
 * List<String> rather than a response DTO. The domain mappers then turn some of these responses
 * into domain models, for example ActProjResponseData into ProjectList, CheckListResponseData into
 * ProjCheckList and GetProjectRolesResponse into ProjectDetail.
 */
package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.common.data.model.GetAllTagIdentifier
import com.app.omnna.common.data.model.GetAllTagParam
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.ActProjRequestIdentifier
import com.app.omnna.features.active_projects.data.dto.ActProjRequestParam
import com.app.omnna.features.active_projects.data.dto.ActProjResponseData
import com.app.omnna.features.active_projects.data.dto.CheckListResponseData
import com.app.omnna.features.active_projects.data.dto.CreateProjectTaskIdentifier
import com.app.omnna.features.active_projects.data.dto.CreateProjectTaskParam
import com.app.omnna.features.active_projects.data.dto.CreateProjectTaskResponse
import com.app.omnna.features.active_projects.data.dto.DeleteTaskIdentifier
import com.app.omnna.features.active_projects.data.dto.DeleteTaskParam
import com.app.omnna.features.active_projects.data.dto.DeleteTaskResponse
import com.app.omnna.features.active_projects.data.dto.GetAllAssigneeIdentifier
import com.app.omnna.features.active_projects.data.dto.GetAllAssigneeParam
import com.app.omnna.features.active_projects.data.dto.GetAllAssigneeResponse
import com.app.omnna.features.active_projects.data.dto.GetProjectRolesIdentifier
import com.app.omnna.features.active_projects.data.dto.GetProjectRolesParam
import com.app.omnna.features.active_projects.data.dto.GetProjectRolesResponse
import com.app.omnna.features.active_projects.data.dto.GetTaskDetailIdentifier
import com.app.omnna.features.active_projects.data.dto.GetTaskDetailParam
import com.app.omnna.features.active_projects.data.dto.GetTaskDetailResponse
import com.app.omnna.features.active_projects.data.dto.ProjCheckListIdentifier
import com.app.omnna.features.active_projects.data.dto.ProjCheckListParam
import com.app.omnna.features.active_projects.data.dto.ProjTaskListIdentifier
import com.app.omnna.features.active_projects.data.dto.ProjTaskListParam
import com.app.omnna.features.active_projects.data.dto.ProjTaskListResponseData
import com.app.omnna.features.active_projects.data.dto.SaveProjCheckIdentifier
import com.app.omnna.features.active_projects.data.dto.SaveProjCheckParam
import com.app.omnna.features.active_projects.data.dto.SaveProjCheckResponseData
import com.app.omnna.features.active_projects.data.dto.StartCompleteTaskIdentifier
import com.app.omnna.features.active_projects.data.dto.StartCompleteTaskParam
import com.app.omnna.features.active_projects.data.dto.StartCompleteTaskResponse
import com.app.omnna.features.active_projects.data.dto.TaskFilterIdentifier
import com.app.omnna.features.active_projects.data.dto.TaskFilterParam
import com.app.omnna.features.active_projects.data.dto.TaskFilterResponse
import com.app.omnna.features.active_projects.data.dto.UpdateProjectTaskIdentifier
import com.app.omnna.features.active_projects.data.dto.UpdateProjectTaskParam
import com.app.omnna.features.active_projects.data.dto.UpdateProjectTaskResponse
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistIdentifier
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistParam
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistResponse
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistsIdentifier
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistsParam
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistsResponse

/**
 * Argument order varies between methods. getAllTags puts serviceCall first, updateTaskCheckItem
 * puts it between identifier and param, and the rest put it last. Each argument has a distinct
 * type, so a positional mix-up fails to compile. Callers using named arguments must write param,
 * not params, for updateProjectTask, createProjectTask and updateTaskCheckItem. Starting and
 * completing a task share the single updateTaskStatus call, while ActiveProjRepository declares
 * separate startProjectTask and completeProjectTask methods over it.
 */
interface ActiveProjDataSource {
    // Retrieves a list of active projects from the server
    suspend fun getActiveProjects(
        identifier: ActProjRequestIdentifier,
        params: ActProjRequestParam,
        serviceCall: String
    ): Result<ActProjResponseData, String>

    // Fetches all available tags from the server
    suspend fun getAllTags(
        serviceCall: String,
        identifier: GetAllTagIdentifier,
        params: GetAllTagParam
    ): Result<List<String>, String>

    // Gets all assignees for project tasks
    suspend fun getAllAssignee(
        identifier: GetAllAssigneeIdentifier,
        params: GetAllAssigneeParam,
        serviceCall: String
    ): Result<GetAllAssigneeResponse, String>

    // Deletes a specific task from the server
    suspend fun deleteTask(
        identifier: DeleteTaskIdentifier,
        params: DeleteTaskParam,
        serviceCall: String
    ): Result<DeleteTaskResponse, String>

    // Updates the checklists of a project task
    suspend fun updateTaskChecklists(
        identifier: UpdateTaskChecklistsIdentifier,
        params: UpdateTaskChecklistsParam,
        serviceCall: String
    ): Result<UpdateTaskChecklistsResponse, String>

    // Gets all roles associated with a project
    suspend fun getProjectRoles(
        identifier: GetProjectRolesIdentifier,
        params: GetProjectRolesParam,
        serviceCall: String
    ): Result<GetProjectRolesResponse, String>

    // Retrieves a list of tasks for a specific project
    suspend fun getTaskList(
        identifier: ProjTaskListIdentifier,
        params: ProjTaskListParam,
        serviceCall: String
    ): Result<ProjTaskListResponseData, String>

    // Gets detailed information about a specific project task
    suspend fun getTaskDetail(
        identifier: GetTaskDetailIdentifier,
        params: GetTaskDetailParam,
        serviceCall: String
    ): Result<GetTaskDetailResponse, String>

    // Fetches filter options for project tasks
    suspend fun getTaskFilterData(
        identifier: TaskFilterIdentifier,
        params: TaskFilterParam,
        serviceCall: String
    ): Result<TaskFilterResponse, String>

    // Updates a project task
    suspend fun updateProjectTask(
        identifier: UpdateProjectTaskIdentifier,
        param: UpdateProjectTaskParam,
        serviceCall: String
    ): Result<UpdateProjectTaskResponse, String>

    // Creates a new project task
    suspend fun createProjectTask(
        identifier: CreateProjectTaskIdentifier,
        param: CreateProjectTaskParam,
        serviceCall: String
    ): Result<CreateProjectTaskResponse, String>

    // Updates the status of a project task to started or completed
    suspend fun updateTaskStatus(
        identifier: StartCompleteTaskIdentifier,
        params: StartCompleteTaskParam,
        serviceCall: String
    ): Result<StartCompleteTaskResponse, String>

    // Fetches checklist data for a project task
    suspend fun getCheckList(
        identifier: ProjCheckListIdentifier,
        params: ProjCheckListParam,
        serviceCall: String
    ): Result<CheckListResponseData, String>

    // Saves a checklist item for a project task
    suspend fun saveCheckItem(
        identifier: SaveProjCheckIdentifier,
        params: SaveProjCheckParam,
        serviceCall: String
    ): Result<SaveProjCheckResponseData, String>
    // Updates a single checklist item of a task
    suspend fun updateTaskCheckItem(identifier: UpdateTaskChecklistIdentifier,
                                    serviceCall: String,
                                    param: UpdateTaskChecklistParam): Result<UpdateTaskChecklistResponse, String>

}
