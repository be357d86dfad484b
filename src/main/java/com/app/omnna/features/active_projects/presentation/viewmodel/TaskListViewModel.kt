/*
 * Loads a project's task list page by page from ActiveProjRepository, filtered by the selected
 * tags, statuses and assignees, along with the filter options, and exposes the results as
 * StateFlows. Both tasksState and filterData start their first load eagerly when the ViewModel is
 * created. Filter changes and successful deletions go through getTaskList(true), which clears the
 * pagination fields and bumps listResets. A page request still in flight sees that counter change
 * and reloads from the first page. Errors are shown in the UI state and also sent through
 * MessagePasser.
 */
package com.app.omnna.features.active_projects.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.omnna.common.doamin.usecase.IsAdminUseCase
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.active_projects.domain.ActiveProjRepository
import com.app.omnna.features.active_projects.domain.model.AssigneeItem
import com.app.omnna.features.active_projects.domain.model.ProjTaskItem
import com.app.omnna.features.active_projects.domain.model.TagItem
import com.app.omnna.features.active_projects.domain.model.TaskFilterData
import com.app.omnna.features.active_projects.domain.model.TaskStatus
import com.app.omnna.features.active_projects.presentation.navigation.utils.ActProjectNav
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class TaskListViewModel(
    private val activeProjRepository: ActiveProjRepository,
    private val actProjectNav: ActProjectNav,
    private val messagePasser: MessagePasser,
    isAdminUseCase: IsAdminUseCase
) : ViewModel() {

    /**
     * Holds a read-only copy of currentTaskList, replaced after every page or reset, so collectors
     * never see the mutable list.
     */
    private val _taskListState: MutableStateFlow<List<ProjTaskItem>> =
        MutableStateFlow(emptyList())
    val taskListState = _taskListState.asStateFlow()
    private val _selectedTags: MutableStateFlow<List<TagItem>> = MutableStateFlow(emptyList())
    val selectedTags = _selectedTags.asStateFlow()
    private val _selectedStatuses: MutableStateFlow<List<TaskStatus>> = MutableStateFlow(emptyList())
    val selectedStatuses = _selectedStatuses.asStateFlow()
    private val _selectedAssignees: MutableStateFlow<List<AssigneeItem>> = MutableStateFlow(emptyList())
    val selectedAssignees = _selectedAssignees.asStateFlow()

    // used for pagination
    private var currentOffset: Int = 0
    /**
     * Comes from the latest successful page's total and sets the point where isEndOfListReached
     * turns true.
     */
    private var totalTasks: Int = 0
    private var isEndOfListReached: Boolean = false
    /**
     * currentOffset above counts pages, not items: it goes up by one per successful page and is
     * sent to the repository as is.
     */
    private var currentTaskList = mutableListOf<ProjTaskItem>()
    /**
     * Only ever goes up; getTaskList takes a copy before its request and compares it afterwards to
     * find out whether a reset happened in between.
     */
    private var listResets = 0

    private val _tasksUIState = MutableStateFlow<AppState<String, String>>(AppState.Idle)
    /**
     * Because sharing is eager, onStart runs at construction and requests the first page without
     * any call from the UI.
     */
    val tasksState =
        _tasksUIState.onStart { getTaskList(false) }.stateIn(
            viewModelScope, SharingStarted.Eagerly, AppState.Idle
        )

    private val _filterData: MutableStateFlow<AppState<TaskFilterData, String>> =
        MutableStateFlow(AppState.Idle)

    /**
     * Starts collecting at construction like tasksState, so the filter options for the navigated
     * project and job load once.
     */
    val filterData = _filterData.onStart {
        loadFilterData(
            projectId = actProjectNav.projectId,
            jobId = actProjectNav.jobId,
        )
    }.stateIn(
        viewModelScope, SharingStarted.Eagerly, AppState.Idle
    )

    /**
     * Reads false until the use case emits its first value.
     */
    val isAdmin = isAdminUseCase()
        .stateIn(viewModelScope, SharingStarted.Eagerly,
           false)

    /**
     * Retrieves a list of tasks.
     * @param isClear If true, clears the current task list and resets pagination,
     *      set to true when applying any filter
     */

    fun getTaskList(isClear : Boolean) {

        viewModelScope.launch {
            try {
                if (isClear) {
                    currentOffset = 0
                    totalTasks = 0
                    isEndOfListReached = false
                    currentTaskList.clear()
                    _taskListState.update { emptyList() }
                    listResets++
                }

                // A reset call still passes this guard only when no page load is in flight; if one
                // is, the reset clears the list and the in-flight page is dropped when it returns.
                if (isEndOfListReached || _tasksUIState.value is AppState.Loading) return@launch
                // Loading also works as a lock: any further call made before this request finishes
                // returns at the guard above.
                _tasksUIState.update { AppState.Loading }

                val jobId = actProjectNav.jobId
                val projectId = actProjectNav.projectId

                // The filters are read when the request starts, so a filter changed during the
                // call only shows up on the reload that follows.
                val tags = _selectedTags.value.map { it.tagId }
                val assignees = _selectedAssignees.value.map { it.assigneeId }
                val status = _selectedStatuses.value.map { it.value }

                val resetsBefore = listResets
                val response =
                    activeProjRepository.getTaskList(jobId, projectId,currentOffset,tags,assignees,status,false)
                // A reset (filter, delete, refresh) came while this page loaded: load afresh instead.
                if (resetsBefore != listResets) {
                    // Idle must be set before the recursive call, or the Loading guard would stop
                    // it. For example, page 2 is loading when a filter is applied; the reset call
                    // returns at the guard, and when page 2 arrives it is dropped and page 0 is
                    // requested with the new filters.
                    _tasksUIState.update { AppState.Idle }
                    getTaskList(false)
                    return@launch
                }
                when (response) {
                    is Result.Error -> {
                        val dataError = response.error
                        // A failed page drops everything loaded so far, not just the failed page,
                        // so the offset goes back to the first page as well.
                        currentTaskList.clear()
                        currentOffset = 0
                        _taskListState.update { emptyList() }
                        _tasksUIState.update { AppState.Error(dataError) }
                        messagePasser.sendMessage(dataError)
                    }

                    is Result.Success -> {
                        val data = response.data
                        totalTasks = data.total
                        currentTaskList.addAll(data.projTaskItems)
                        _tasksUIState.update { AppState.Success("Success") }
                        _taskListState.update { (currentTaskList.toList()) }
                        // Advances the page only after the items have been appended, so a failed
                        // page is never skipped.
                        currentOffset+=1
                        // For example, with a total of 25 and pages of 10, the third page brings
                        // the size to 25 and stops later calls; a total of 0 ends the list after
                        // the first page.
                        isEndOfListReached = currentTaskList.size >= totalTasks
                    }
                }
            } catch (e: Exception) {
                // Uses the same recovery as a Result.Error, but reports the generic unknown error
                // because the exception itself is not passed on.
                currentTaskList.clear()
                currentOffset = 0
                _taskListState.update { emptyList() }
                _tasksUIState.update { AppState.Error(DataError.UNKNOWN.value) }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }


    /**
     * Sets Loading, then Success with the repository's TaskFilterData or Error with its message;
     * only the Error case also sends a message.
     */
    private fun loadFilterData(projectId: String, jobId: String) {

        viewModelScope.launch {
            try {
                _filterData.update { AppState.Loading }

                when (val response = activeProjRepository.getTaskFilterData(jobId, projectId)) {
                    is Result.Error -> {
                        val error = response.error
                        _filterData.update { AppState.Error(error) }
                        messagePasser.sendMessage(error)
                    }

                    is Result.Success -> {
                        _filterData.update { AppState.Success(response.data) }
                    }
                }
            } catch (e: Exception) {
                _filterData.update { AppState.Error(DataError.UNKNOWN.value) }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }


    /**
     * The defaults let callers change one group and keep the others; the remove functions call it
     * with no arguments just to reload with the values they have already changed.
     */
    fun applyFilter(
        tags: List<TagItem> = _selectedTags.value,
        statuses: List<TaskStatus> = _selectedStatuses.value,
        assignees: List<AssigneeItem> = _selectedAssignees.value
    ) {
        _selectedTags.update { tags }
        _selectedStatuses.update { statuses }
        _selectedAssignees.update { assignees }
        getTaskList(true)
    }

    fun clearFilter() {
        _selectedTags.update { emptyList() }
        _selectedStatuses.update { emptyList() }
        _selectedAssignees.update { emptyList() }
        getTaskList(true)
    }

    fun removeTag(tag: TagItem) {
        // Minus gives a new list without the first equal element, so the StateFlow emits; if the
        // tag is not present, the list stays the same but the reload still happens.
        _selectedTags.value -= tag
        applyFilter()
    }

    fun removeStatus(status: TaskStatus) {
        _selectedStatuses.value -= status
        applyFilter()
    }

    fun removeAssignee(assignee: AssigneeItem) {
        _selectedAssignees.value -= assignee
        applyFilter()
    }

    /**
     * The repository's Boolean tells whether the task was removed; false is reported to the user
     * as the task being another task's predecessor.
     */
    fun deleteTask(taskId: String) {

        viewModelScope.launch {
            try {
                when (val response = activeProjRepository.deleteTask(taskId)) {
                    is Result.Error -> {
                        val error = response.error
                        messagePasser.sendMessage(error)
                    }

                    is Result.Success -> {
                        if (response.data) {
                            // Reloads from the first page so the deleted task vanishes and the
                            // offsets match the shorter list on the server.
                            getTaskList(true)
                            messagePasser.sendMessage("Task deleted successfully")
                        } else {
                            messagePasser.sendMessage("This task is predecessor of another Task, can't delete")
                        }

                    }
                }
            } catch (e: Exception) {
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }
}
