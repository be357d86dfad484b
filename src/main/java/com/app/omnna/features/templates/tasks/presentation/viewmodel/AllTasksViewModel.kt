/*
 * Holds a paged, searchable task list for a Compose screen and exposes it as state flows.
 * loadAllTasks fetches one page per call from the repository at the current offset, appends it to
 * a private buffer and publishes a copy. A changed search text or resetAndLoadData clears the
 * buffer and bumps a reset counter, so a page already in flight is thrown away and requested
 * again. onSearch debounces typing before calling loadAllTasks, and deleteTask reloads from the
 * first page after a successful delete. tasksState reports Loading, Success or Error and also
 * stops two loads from overlapping.
 */
package com.app.omnna.features.templates.tasks.presentation.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.templates.tasks.domain.AllTasksRepository
import com.app.omnna.features.templates.tasks.domain.model.AllTaskItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class AllTasksViewModel(
    private val allTasksRepository: AllTasksRepository,
    private val messagePasser: MessagePasser,
) :
    ViewModel() {

    /**
     * Holds the text exactly as typed and changes at once, while _searchText changes only when a
     * debounced load actually runs.
     */
    var searchUIState: MutableState<String> = mutableStateOf("")

    private val _taskListState = MutableStateFlow<List<AllTaskItem>>(emptyList())
    val taskListState = _taskListState.asStateFlow()

    private var currentOffset = 0
    private var totalTasks = 0
    private var isEndOfListReached = false
    private var taskList = mutableListOf<AllTaskItem>()
    private var _searchText = ""
    /**
     * Incremented on every reset; a load compares it before and after the repository call to learn
     * that the list was cleared meanwhile.
     */
    private var listResets = 0
    private val _tasksState =
        MutableStateFlow<AppState<String, String>>(AppState.Idle)

    /**
     * Eager sharing starts collection at construction, so onStart issues the first load with empty
     * text; since _searchText also starts empty, that load does not reset anything.
     */
    val tasksState: StateFlow<AppState<String, String>> = _tasksState
        .onStart {
            loadAllTasks("")
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, AppState.Idle)

    private val coroutineScope = CoroutineScope(Dispatchers.Main + Job())
    private var debounceJob: Job? = null


    fun loadAllTasks(searchText: String) {
        viewModelScope.launch {
            try {
                if (searchText != _searchText) {
                    _searchText = searchText
                    currentOffset = 0
                    totalTasks = 0
                    isEndOfListReached = false
                    taskList.clear()
                    _taskListState.update { emptyList() }
                    listResets++
                }

                if (isEndOfListReached) return@launch

                // Only one page request runs at a time; a call arriving while Loading is dropped,
                // not queued.
                if (_tasksState.value is AppState.Loading) return@launch
                _tasksState.update { AppState.Loading }
                val resetsBefore = listResets
                val response = allTasksRepository.getAllTasks(searchText, currentOffset)
                // A new search or a reset (delete) came while this page loaded: load afresh instead.
                if (resetsBefore != listResets) {
                    _tasksState.update { AppState.Idle }
                    // The state is set to Idle first so the Loading guard lets this restarted load
                    // through; it uses the latest _searchText and the already reset offset, so it
                    // fetches the first page.
                    loadAllTasks(_searchText)
                    return@launch
                }
                when (response) {
                    is Result.Success -> {
                        val data = response.data
                        totalTasks = data.total
                        taskList.addAll(data.tasks)
                        _tasksState.update { AppState.Success("Success") }
                        // A copy is published so later addAll or clear on the buffer does not
                        // change the list collectors already hold.
                        _taskListState.update { taskList.toList() }

                        // The offset counts pages, not rows. Example: with 20 rows per page and a
                        // total of 45, the buffer reaches 45 after the third page, 45 >= 45, and
                        // further calls return early.
                        currentOffset += 1
                        isEndOfListReached = taskList.size >= totalTasks
                    }

                    is Result.Error -> {
                        val errorString = response.error
                        // The buffer and the offset are kept, so the next load fetches the same
                        // page again and appends it to the rows already held.
                        _tasksState.update { AppState.Error(errorString) }
                        messagePasser.sendMessage(errorString)
                    }
                }
            } catch (_: Exception) {
                // Both error paths leave Error rather than Loading, so a later call is not blocked
                // by the guard.
                _tasksState.update { AppState.Error(DataError.UNKNOWN.value) }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun resetAndLoadData() {
        currentOffset = 0
        totalTasks = 0
        isEndOfListReached = false
        taskList.clear()
        _taskListState.update { emptyList() }
        // The bump makes any page still loading be discarded and reloaded rather than appended to
        // the emptied list.
        listResets++
        loadAllTasks(_searchText)
    }

    fun onSearch(searchText: String) {
        searchUIState.value = searchText
        // Debounce: only the last input within 500 ms triggers a load
        debounceJob?.cancel()
        // This scope is not viewModelScope; onCleared cancels it, and a pending debounce with it.
        debounceJob = coroutineScope.launch {
            delay(500)
            loadAllTasks(searchText)
        }
    }

    fun deleteTask(taskId: String) {
        viewModelScope.launch {
            try {
                when (val response = allTasksRepository.deleteAllTask(taskId)) {
                    is Result.Error -> {
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }

                    is Result.Success -> {
                        // A false result is reported with the same generic message as a failed
                        // request, and the list is left as it is.
                        if (response.data) {
                            resetAndLoadData()
                            messagePasser.sendMessage("Task deleted successfully")
                        } else {
                            messagePasser.sendMessage(DataError.UNKNOWN.value)
                        }
                    }
                }
            } catch (_: Exception) {
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        coroutineScope.cancel()
    }
}
