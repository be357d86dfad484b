/*
 * Holds the search fields for active projects and loads matching projects page by page from
 * ActiveProjRepository. Every load goes through loadProjects, which compares its arguments with
 * the cached search: a different search restarts paging, and the same search appends the next
 * page. Project-name edits arrive after a 500 ms debounce, advanced search sends all four fields
 * at once, and a call with no arguments fetches the next page. Results go out through
 * activeProjectListState, load status through projectsState, and errors also through
 * messagePasser.
 */
package com.app.omnna.features.active_projects.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.active_projects.domain.ActiveProjRepository
import com.app.omnna.features.active_projects.domain.model.ActiveProject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ActProjViewModel(
    private val activeProjRepository: ActiveProjRepository,
    private val messagePasser: MessagePasser
) : ViewModel() {

    private val _searchText = MutableStateFlow("")
    val searchText = _searchText.asStateFlow()

    private val _jobName = MutableStateFlow("")
    val jobName = _jobName.asStateFlow()

    private val _address = MutableStateFlow("")
    val address = _address.asStateFlow()

    private val _masterAccount = MutableStateFlow("")
    val masterAccount = _masterAccount.asStateFlow()

    private val _activeProjectListState = MutableStateFlow<List<ActiveProject>>(emptyList())
    val activeProjectListState = _activeProjectListState.asStateFlow()

    /**
     * currentOffset counts pages fetched, not items, and is sent as the offset; totalProjects is
     * the total from the last page, compared with the list size to set isEndOfListReached.
     */
    private var currentOffset = 0
    private var totalProjects: Int = 0
    private var isEndOfListReached = false

    /**
     * Accumulates every page of the current search; collectors only see toList copies of it.
     */
    private var activeProjectList = mutableListOf<ActiveProject>()

    // Cached search parameters to detect changes
    private var cachedProjectName: String = ""
    private var cachedJobName: String = ""
    private var cachedAddress: String = ""
    private var cachedMasterAccount: String = ""

    // Debounce tracking
    private var debounceJob: Job? = null

    private val _projectsState = MutableStateFlow<AppState<String, String>>(AppState.Idle)
    /**
     * stateIn uses Eagerly, so collection starts when the view model is built and onStart fires
     * the first load with the empty cached search.
     */
    val projectsState = _projectsState
        .onStart {
            loadProjects()
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, AppState.Idle)

    // Search functions - debounce project name only
    fun onSearchTextChange(text: String) {
        _searchText.value = text
        debounceSearch(text)
    }

    fun onJobNameChange(text: String) {
        _jobName.value = text
        // No debounce - used by onAdvancedSearch
    }

    fun onAddressChange(text: String) {
        _address.value = text
        // No debounce - used by onAdvancedSearch
    }

    fun onMasterAccountChange(text: String) {
        _masterAccount.value = text
        // No debounce - used by onAdvancedSearch
    }

    // Debounce only on project name
    private fun debounceSearch(projectName: String) {
        // Each keystroke cancels the previous wait, so typing "a" and then "ab" 300 ms later loads
        // only "ab", 500 ms after the second key.
        debounceJob?.cancel()

        debounceJob = viewModelScope.launch {
            delay(500)

            // The other fields default to their cached values, so only the project name of the
            // search changes.
            loadProjects(
                projectName = projectName
            )
        }
    }

    // Searches with all fields immediately - no debounce
    fun onAdvancedSearch() {
        // Stops a waiting name-only load from running after this one.
        debounceJob?.cancel() // Cancel any pending debounce

        loadProjects(
            projectName = _searchText.value,
            jobName = _jobName.value,
            address = _address.value,
            masterAccount = _masterAccount.value
        )
    }

    /**
     * Defaults are the cached search, so loadProjects() with no arguments continues the same
     * search at the next page.
     */
    fun loadProjects(
        projectName: String = cachedProjectName,
        jobName: String = cachedJobName,
        address: String = cachedAddress,
        masterAccount: String = cachedMasterAccount
    ) {
        viewModelScope.launch {
            try {
                // Check if search parameters changed
                val searchParamsChanged = projectName != cachedProjectName ||
                        jobName != cachedJobName ||
                        address != cachedAddress ||
                        masterAccount != cachedMasterAccount

                // If parameters changed, reset pagination and clear cache
                if (searchParamsChanged) {
                    cachedProjectName = projectName
                    cachedJobName = jobName
                    cachedAddress = address
                    cachedMasterAccount = masterAccount

                    currentOffset = 0
                    totalProjects = 0
                    isEndOfListReached = false
                    activeProjectList.clear()
                    _activeProjectListState.update { emptyList() }
                }

                // Don't load if end reached or already loading
                if (isEndOfListReached || _projectsState.value is AppState.Loading) {
                    // A search change made during a load still runs the reset above but stops
                    // here; the running load sees the change after its fetch and reloads.
                    return@launch
                }

                _projectsState.update { AppState.Loading }

                // offset is the count of pages so far, e.g. 2 after two successful pages.
                val result = activeProjRepository.getActiveProjects(
                    projectName = projectName,
                    jobName = jobName,
                    address = address,
                    masterAccount = masterAccount,
                    offset = currentOffset,
                    showAll = false
                )

                // A new search came in while this page loaded: drop the page and load that search.
                if (projectName != cachedProjectName || jobName != cachedJobName ||
                    address != cachedAddress || masterAccount != cachedMasterAccount) {
                    // Idle must be set first, or the call below would return at the Loading guard;
                    // with no arguments it uses the newer cached search, which is already reset.
                    _projectsState.update { AppState.Idle }
                    loadProjects()
                    return@launch
                }

                when (result) {
                    is Result.Error -> {
                        val errorMessage = result.error
                        // An error drops every loaded page and restarts paging at page 0;
                        // isEndOfListReached keeps its value.
                        activeProjectList.clear()
                        currentOffset = 0
                        _activeProjectListState.update { emptyList() }
                        _projectsState.update { AppState.Error(errorMessage) }
                        messagePasser.sendMessage(errorMessage)
                    }

                    is Result.Success -> {
                        val data = result.data
                        totalProjects = data.total
                        activeProjectList.addAll(data.activeProjects)
                        _projectsState.update { AppState.Success("Success") }
                        _activeProjectListState.update { activeProjectList.toList() }

                        // E.g. a total of 25 reached by pages of 10, 10 and 5 sets the flag, and
                        // later calls return at the guard until the search changes.
                        currentOffset++
                        isEndOfListReached = activeProjectList.size >= totalProjects
                    }
                }

            } catch (_: Exception) {
                // Any failure drops all pages loaded so far, not only the current one, so paging
                // starts again from the first page.
                activeProjectList.clear()
                currentOffset = 0
                _activeProjectListState.update { emptyList() }
                val errorMessage = DataError.UNKNOWN.value
                _projectsState.update { AppState.Error(errorMessage) }
                messagePasser.sendMessage(errorMessage)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels a debounced search still waiting on its delay.
        debounceJob?.cancel()
    }
}
