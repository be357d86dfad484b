/*
 * Drives a paged, searchable list of items: loadAllItems fetches one page at a time from the
 * repository, appends it to itemList and publishes a copy through itemListState, while itemsState
 * reports Idle, Loading, Success or Error. Search text passes through a 500 ms debounce in
 * onSearch before it reaches loadAllItems. Create, update and delete each call resetAndLoadData on
 * success to start paging over. The paging fields are shared by all these paths, and listResets
 * lets a page that was loading during a reset be thrown away. Outcomes are also reported to the
 * user through messagePasser.
 */
package com.app.omnna.features.templates.items.presentation.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.templates.items.domain.AllItemsRepository
import com.app.omnna.features.templates.items.domain.model.AllItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AllItemsViewModel(
    private val allItemsRepository: AllItemsRepository,
    private val messagePasser: MessagePasser
) : ViewModel() {

    /**
     * Holds the text shown in the search field; it changes on every keystroke, while _searchText
     * changes only when a debounced load actually runs.
     */
    var searchUIState = mutableStateOf<String>("")

    private val _itemListState = MutableStateFlow<List<AllItem>>(emptyList())

    val itemListState: StateFlow<List<AllItem>> = _itemListState.asStateFlow()

    // Declared before itemsState, whose first load already counts a reset.
    private var listResets = 0

    private val _itemsState = MutableStateFlow<AppState<String, String>>(AppState.Idle)

    /**
     * SharingStarted.Eagerly starts collection at once, so onStart requests the first page with no
     * search text as soon as the view model is built, without waiting for a UI subscriber.
     */
    val itemsState: StateFlow<AppState<String, String>> =
        _itemsState.onStart {
            loadAllItems("")
        }.stateIn(viewModelScope, SharingStarted.Eagerly, AppState.Idle)

    /**
     * Counts pages, not items: it is sent to the repository as the offset and grows by one after
     * each successful page.
     */
    private var currentOffset = 0

    private var totalItems = 0

    private var isEndOfListReached = false

    /**
     * Accumulates every page of the current search; the UI only ever receives copies of it.
     */
    private var itemList = mutableListOf<AllItem>()

    private var _searchText = ""

    private var debounceJob: Job? = null

    /**
     * Not tied to viewModelScope, so it has to be cancelled by hand in onCleared.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + Job())

    fun loadAllItems(searchText: String) {
        viewModelScope.launch {
            try {
                if (searchText != _searchText) {
                    _searchText = searchText
                    // A new search starts paging from the beginning
                    currentOffset = 0
                    totalItems = 0
                    isEndOfListReached = false
                    itemList = mutableListOf()
                    _itemListState.value = emptyList()
                    listResets++
                }

                // These guards run after any reset, so a new search made while a page is loading
                // clears the list, then returns at the Loading check; the call already in flight
                // sees the changed listResets and reloads.
                if (isEndOfListReached) return@launch
                if (_itemsState.value is AppState.Loading) return@launch

                _itemsState.value = AppState.Loading
                val resetsBefore = listResets
                val result = allItemsRepository.getAllItems(searchText, currentOffset)
                // A new search or a reset (after a create, edit or delete) came while this page
                // loaded: drop the page and load afresh.
                if (resetsBefore != listResets) {
                    // Idle must be set first, or the recursive call would stop at the Loading
                    // guard. Example: while page 2 of one search loads, a new text bumps
                    // listResets; when the page arrives it is dropped and page 0 of the new text
                    // is requested.
                    _itemsState.value = AppState.Idle
                    loadAllItems(_searchText)
                    return@launch
                }
                when (result) {
                    is Result.Success -> {
                        totalItems = result.data.total
                        itemList.addAll(result.data.items)
                        _itemsState.value = AppState.Success("Success")
                        // Publishing a copy keeps later addAll calls from changing a list the UI
                        // already holds.
                        _itemListState.value = itemList.toList()
                        // Example: with a total of 25 and pages of 10, 10 and 5 items, the size
                        // reaches 25 after the third page and later calls return early until a
                        // reset. A total of zero ends paging after the first empty page.
                        currentOffset++
                        isEndOfListReached = itemList.size >= totalItems
                    }

                    is Result.Error -> {
                        // A failed page keeps the items gathered so far; the next load retries it.
                        _itemsState.value = AppState.Error(result.error)
                        messagePasser.sendMessage(result.error)
                    }
                }
            } catch (e: Exception) {
                // Any thrown exception ends as the generic error; the state leaves Loading, so a
                // later call can try again.
                _itemsState.value = AppState.Error(DataError.UNKNOWN.value)
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun onSearch(searchText: String) {
        searchUIState.value = searchText
        // Cancelling the pending job means only text left unchanged for 500 ms triggers a load.
        debounceJob?.cancel()

        debounceJob = coroutineScope.launch {
            delay(500)
            loadAllItems(searchText)
        }
    }

    /**
     * A null selection does nothing. A true result rebuilds the list from the first page before
     * the success message; a false result, an error or an exception gives the generic message.
     */
    fun deleteItem(selectedItem: AllItem?) {
        viewModelScope.launch {
            if (selectedItem == null) return@launch
            try {
                when (val result = allItemsRepository.deleteItem(selectedItem.itemId)) {
                    is Result.Success -> {
                        if (result.data) {
                            // Reset and reload the list
                            resetAndLoadData()
                            messagePasser.sendMessage("Item deleted successfully")
                        } else {
                            messagePasser.sendMessage(DataError.UNKNOWN.value)
                        }
                    }

                    is Result.Error -> {
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }
                }
            } catch (e: Exception) {
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun updateItem(selectedItem: AllItem, newName: String, newNotes: String) {
        viewModelScope.launch {
            // Keeps the original itemId, so only the name and notes differ from the selected item.
            val editedItem = AllItem(
                itemId = selectedItem.itemId,
                name = newName,
                notes = newNotes
            )
            try {
                when (val updateItemResult = allItemsRepository.updateItem(editedItem)) {
                    is Result.Success -> {
                        if (updateItemResult.data) {
                            // Reset and reload the list
                            resetAndLoadData()
                            messagePasser.sendMessage("Item updated successfully")
                        } else {
                            messagePasser.sendMessage(DataError.UNKNOWN.value)
                        }
                    }

                    is Result.Error -> {
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }
                }
            } catch (e: Exception) {
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun createItem(newName: String, newNotes: String) {
        viewModelScope.launch {
            val newItem = AllItem(
                itemId = "",
                name = newName,
                notes = newNotes
            )
            try {
                when (val createItemResult = allItemsRepository.createItem(newItem)) {
                    is Result.Success -> {
                        if (createItemResult.data) {
                            // Reset and reload the list
                            resetAndLoadData()
                            messagePasser.sendMessage("Item created successfully")
                        } else {
                            messagePasser.sendMessage(DataError.UNKNOWN.value)
                        }
                    }

                    is Result.Error -> {
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }
                }
            } catch (e: Exception) {
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Clears paging state like a new search but keeps the current search text. If a page is still
     * loading, this call's own load stops at the Loading guard, and the bumped listResets makes
     * that page discard itself and trigger the reload instead.
     */
    fun resetAndLoadData() {
        currentOffset = 0
        totalItems = 0
        isEndOfListReached = false
        itemList = mutableListOf()
        _itemListState.value = emptyList()
        listResets++
        loadAllItems(_searchText)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops a pending debounced search, which clearing viewModelScope would not reach.
        coroutineScope.cancel()
    }
}
