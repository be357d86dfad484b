package com.app.omnna.features.active_projects.domain

import com.app.omnna.common.doamin.model.Assignee
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.domain.model.ProjCheckList
import com.app.omnna.features.active_projects.domain.model.ProjTaskList
import com.app.omnna.features.active_projects.domain.model.ProjectDetail
import com.app.omnna.features.active_projects.domain.model.ProjectList
import com.app.omnna.features.active_projects.domain.model.SaveProjCheckItem
import com.app.omnna.features.active_projects.domain.model.TaskDetail
import com.app.omnna.features.active_projects.domain.model.TaskFilterData
import com.app.omnna.features.templates.check_lists.domain.model.CheckItem

/**
 * Domain-facing contract that hides the identifier, params and serviceCall plumbing of
 * ActiveProjDataSource. Mutating calls return only a Boolean success flag, so callers must refetch
 * to see server-side changes. getTaskList defaults its filters to empty lists and showAll to true,
 * meaning an unfiltered listing. Start and complete are separate methods here, though the data
 * source exposes a single updateTaskStatus call.
 */
interface ActiveProjRepository {
    // Retrieves a list of active projects based on filter parameters
    suspend fun getActiveProjects(projectName: String,
                                  jobName: String,
                                  address: String,
                                  masterAccount: String,
                                  offset: Int,
                                  showAll: Boolean): Result<ProjectList, String>
    // Fetches all available tags from the server
    suspend fun getAllTags(): Result<List<String>, String>
    // Gets all assignees for project tasks
    suspend fun getAllAssignee(): Result<List<Assignee>, String>
    // Deletes a specific project task by its ID
    suspend fun deleteTask(taskId: String): Result<Boolean, String>
    // Updates the check items of a task's checklist
    suspend fun updateTaskChecklists(taskId: String,
                                     checklistId: String,
                                     items: List<CheckItem>): Result<Boolean, String>
    // Retrieves all roles associated with a project
    suspend fun getProjectRoles(projectId: String): Result<ProjectDetail, String>
    // Fetches a list of tasks for a specific project
    suspend fun getTaskList(jobId: String, projectId: String, offset: Int,
                            filterTagId: List<String> = emptyList(), filterAssigneeId: List<String> = emptyList(),
                            filterStatus: List<String> = emptyList(), showAll: Boolean = true): Result<ProjTaskList, String>
    // Gets detailed information about a specific task
    suspend fun getTaskDetail(taskId: String): Result<TaskDetail, String>
    // Fetches filter options for project tasks
    suspend fun getTaskFilterData(jobId: String, projectId: String): Result<TaskFilterData, String>
    // Updates an existing project task
    suspend fun updateProjectTask(projectId: String, taskDetail: TaskDetail): Result<Boolean, String>
    // Creates a new project task
    suspend fun createProjectTask(projectId: String, jobId: String, taskDetail: TaskDetail): Result<Boolean, String>
    // Starts a project task
    suspend fun startProjectTask(taskId: String, actualDate: String): Result<Boolean, String>
    // Completes a project task
    suspend fun completeProjectTask(taskId: String, actualDate: String): Result<Boolean, String>
    // Retrieves checklist data for a specific task
    suspend fun getCheckList(projectCheckListId: String, taskId: String, showAll: Boolean): Result<ProjCheckList, String>
    // Saves a checklist item
    suspend fun saveCheckItem(checkItem: SaveProjCheckItem): Result<Boolean, String>
    // Updates the assignees of a checklist item
    suspend fun updateTaskCheckItem(checkItemId: String, assigneeIds:List<String>): Result<Boolean, String>
}
