package com.app.omnna.features.templates.check_lists.presentation.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.templates.check_lists.domain.AllCheckListsRepository
import com.app.omnna.features.templates.check_lists.domain.model.AllCheckListItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AllCheckListsViewModel(
    private val allCheckListsRepository: AllCheckListsRepository,
    private val messagePasser: MessagePasser
) : ViewModel() {

    private var currentOffset = 0
    private var totalCheckLists = 0
    private var isEndOfListReached = false
    /**
     * Holds the text shown in the search field. It updates right away, before the debounced load
     * runs.
     */
    var searchUIState = mutableStateOf("")
    private var checkLists = mutableListOf<AllCheckListItem>()

    private val _allCheckListState = MutableStateFlow(listOf<AllCheckListItem>())
    val allCheckListState = _allCheckListState.asStateFlow()

    private val _checkListsState = MutableStateFlow<AppState<String, String>>(AppState.Idle)
    /**
     * onStart starts the first load when this flow is collected, and Eagerly collects it as soon
     * as the ViewModel is created. The empty search text matches the initial _searchText, so no
     * reset happens.
     */
    val checkListsState = _checkListsState.onStart {
        loadAllCheckLists("")
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        AppState.Idle
    )

    private var _searchText = ""
    private var debounceJob: Job? = null
    /**
     * This scope is not tied to viewModelScope, so its debounce jobs are cancelled in onCleared.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + Job())


    fun loadAllCheckLists(searchText: String) {
        viewModelScope.launch {
            try {
                // Reset pagination if search text has changed
                if (searchText != _searchText) {
                    _searchText = searchText
                    currentOffset = 0
                    totalCheckLists = 0
                    isEndOfListReached = false
                    checkLists = mutableListOf()
                    _allCheckListState.update { emptyList() }
                }

                // Don't load if we've reached the end or already loading
                if (isEndOfListReached || _checkListsState.value is AppState.Loading) return@launch

                _checkListsState.update { AppState.Loading }

                val checkListsBefore = checkLists
                val result = allCheckListsRepository.getAllCheckLists(searchText, currentOffset)
                // A new search or a reset (after a delete) replaced the list while this page
                // loaded: drop the page and load afresh.
                if (checkListsBefore !== checkLists) {
                    _checkListsState.update { AppState.Idle }
                    loadAllCheckLists(_searchText)
                    return@launch
                }
                when (result) {
                    is Result.Error -> {
                        // A failed page keeps the items gathered so far and the offset, so the
                        // next load retries the same page and appends it to them.
                        _checkListsState.update { AppState.Error(result.error) }
                        messagePasser.sendMessage(result.error)
                    }

                    is Result.Success -> {
                        // Update pagination info
                        totalCheckLists = result.data.total

                        // Add to the existing list
                        checkLists.addAll(result.data.checkLists)

                        // Update UI state
                        _checkListsState.update { AppState.Success("Success") }
                        // A copy is published so that later addAll calls on the buffer do not
                        // change a list the UI already holds.
                        _allCheckListState.update { checkLists.toList() }

                        // Increment offset for next page and check if we've reached the end
                        currentOffset++
                        isEndOfListReached = checkLists.size >= totalCheckLists
                    }
                }
            } catch (e: Exception) {
                _checkListsState.update { AppState.Error(DataError.UNKNOWN.value) }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun onSearch(searchText: String) {
        searchUIState.value = searchText

        debounceJob?.cancel()

        // Each keystroke cancels the pending search. Only text left unchanged for 500 ms triggers
        // a load.
        debounceJob = coroutineScope.launch {
            // Debounce search input
            delay(500)
            loadAllCheckLists(searchText)
        }
    }


    /**
     * Deletes a check list by its ID
     * @param checkListId The ID of the check list to delete
     */
    fun deleteCheckList(checkListId: String) {
        viewModelScope.launch {
            try {
                when (val result = allCheckListsRepository.deleteCheckList(checkListId)) {
                    is Result.Error -> {
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }

                    is Result.Success -> {
                        // A successful call can still report false. That case is treated as a
                        // failure.
                        if (result.data) {
                            // Delete was successful, reload the data from beginning
                            resetAndLoadData()
                            messagePasser.sendMessage("CheckList deleted successfully")
                        } else {
                            messagePasser.sendMessage(DataError.UNKNOWN.value)
                        }
                    }
                }
            } catch (e: Exception) {
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Resets pagination and reloads data from the beginning
     */
    fun resetAndLoadData() {
        // Reset pagination
        currentOffset = 0
        // The search text is kept, so the reload repeats the current query from page 0.
        totalCheckLists = 0
        isEndOfListReached = false
        checkLists = mutableListOf()

        // Clear existing data
        _allCheckListState.update { emptyList() }

        // Load data from the beginning
        loadAllCheckLists(_searchText)
    }

    override fun onCleared() {
        super.onCleared()
        coroutineScope.cancel()
    }
}
