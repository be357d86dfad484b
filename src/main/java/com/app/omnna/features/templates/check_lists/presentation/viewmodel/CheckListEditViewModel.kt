/*
 * Backs a screen that creates a new checklist or edits an existing one. On start it loads the
 * saved checklist (only when an id is given) and the catalog of items for the current search. It
 * merges both into one list: selected items first, then catalog items whose names are not
 * selected. Each change to the selection goes through updateCombinedList, which rebuilds that list
 * from three shared collections and sets listState to Success. Search input is debounced on its
 * own scope before reloading the catalog. Saving goes through upsertCheckList, which creates or
 * updates depending on whether checkListId is empty.
 */
package com.app.omnna.features.templates.check_lists.presentation.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.templates.check_lists.domain.AllCheckListsRepository
import com.app.omnna.features.templates.check_lists.domain.model.CheckItem
import com.app.omnna.features.templates.check_lists.domain.model.CheckListDetail
import com.app.omnna.features.templates.check_lists.presentation.models.ItemWithSelection
import com.app.omnna.features.templates.check_lists.presentation.models.toCheckItem
import com.app.omnna.features.templates.items.domain.AllItemsRepository
import com.app.omnna.features.templates.items.domain.model.AllItemsList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class CheckListEditViewModel(
    private val checkListId: String,
    private val allItemsRepository: AllItemsRepository,
    private val checkListsRepository: AllCheckListsRepository,
    private val messagePasser: MessagePasser
) : ViewModel() {
    /**
     * Set only by a successful detail load; updateCheckList reads it, so if it is unset the read
     * throws and that catch resets the save state and sends the unknown-error message.
     */
    private lateinit var checkListDetail: CheckListDetail
    var searchUIState: MutableState<String> = mutableStateOf("")
    private var debounceJob: Job? = null

    var checkListName: MutableState<String> = mutableStateOf("")

    val checkListSaveState = MutableStateFlow<AppState<Boolean, String>>(AppState.Idle)
    private val _combinedItemListState =
        MutableStateFlow<List<ItemWithSelection>>(emptyList())
    val combinedItemListState =
        _combinedItemListState.asStateFlow()

    private val _listState = MutableStateFlow<AppState<String, String>>(AppState.Idle)
    val listState: StateFlow<AppState<String, String>> = _listState.asStateFlow()
    private var allItems: List<CheckItem> = mutableListOf()
    private val selectedItems: MutableList<CheckItem> = mutableListOf()
    /**
     * Names of the selected items that carry an item id. updateCombinedList uses these names to
     * hide matching catalog entries, so an item does not appear both selected and unselected.
     */
    private val selectedExistingItemNames = mutableSetOf<String>()


    /**
     * Text of the most recent catalog request. loadAllItems compares against it to drop results
     * from a search that has since been replaced.
     */
    private var _searchText: String = ""

    init {
        getCheckListDetail()
        loadAllItems(_searchText)
    }

    private fun getCheckListDetail() {
        viewModelScope.launch {
            try {
                // An empty id means a new checklist, so there is nothing to fetch and the
                // selection starts empty.
                if (checkListId.isEmpty()) {
                    return@launch
                }
                _listState.update { AppState.Loading }
                when (val result = checkListsRepository.getCheckListDetail(checkListId)) {
                    is Result.Error -> {
                        // The screen state gets the generic error, while the message passer gets
                        // the repository's own error text.
                        _listState.update { AppState.Error(DataError.UNKNOWN.value) }
                        messagePasser.sendMessage(result.error)
                    }

                    is Result.Success<CheckListDetail> -> {
                        checkListDetail = result.data
                        checkListName.value = result.data.name
                        result.data.checkItems.forEach {
                            selectedExistingItemNames.add(it.name)
                            selectedItems.add(it)
                        }
                        updateCombinedList()
                    }
                }
            } catch (e: Exception) {
                _listState.update { AppState.Error(DataError.UNKNOWN.value) }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun loadAllItems(searchText: String) {
        viewModelScope.launch {
            _listState.update { AppState.Loading }
            try {
                // A new search text clears the old catalog before the request, so stale entries
                // are not merged in while the new results load.
                if (searchText != _searchText) {
                    _searchText = searchText
                    allItems = mutableListOf()
                }
                // Only page 0 is requested. Example: a load for "ap" starts, then one for "app"
                // starts; when "ap" returns, _searchText is "app", so the "ap" result is dropped.
                val result = allItemsRepository.getAllItems(searchText, 0)
                // A later search has taken over; its own load fills the list.
                if (searchText != _searchText) return@launch
                when (result) {
                    is Result.Error -> {
                        allItems = mutableListOf()
                        updateCombinedList()
                        messagePasser.sendMessage(result.error)
                    }

                    is Result.Success<AllItemsList> -> {
                        allItems = result.data.items.map { it.toCheckItem() }.toMutableList()
                        updateCombinedList()
                    }
                }
            } catch (e: Exception) {
                allItems = mutableListOf()
                updateCombinedList()
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun onSearch(searchText: String) {
        searchUIState.value = searchText
        debounceJob?.cancel()
        // Each keystroke cancels the pending job. Typing three characters within 500 ms therefore
        // starts only one load, for the final text.
        debounceJob = coroutineScope.launch {
            delay(500)
            loadAllItems(searchText)
        }
    }

    fun onNameChange(name: String) {
        checkListName.value = name
    }

    fun onToggleItem(item: CheckItem) {
        // An item with an empty id was added on this screen and is not in the catalog. It is
        // matched by name and notes, so deselecting it removes it from the list entirely.
        if (item.itemId.isEmpty()) {
            selectedItems.removeAll { it.itemId.isEmpty() && it.name == item.name && it.notes == item.notes }
        } else {

            // Selection state is looked up by name, but deselection removes entries by item id.
            if (selectedExistingItemNames.contains(item.name)) {
                // Deselect: remove from selected
                selectedExistingItemNames.remove(item.name)
                selectedItems.removeAll { it.itemId == item.itemId }
            } else {
                // Select: add to selected unless the name is already taken
                if (item.name in selectedItems.map { it.name }) {
                    messagePasser.sendMessage("Item name already exists")
                    return
                }
                selectedExistingItemNames.add(item.name)
                selectedItems.add(item)
            }
        }
        updateCombinedList()
    }

    fun onAddNewItem(name: String, notes: String) {
        // Validation: check for empty name and duplicates in selected items
        if (name.isBlank()) {
            messagePasser.sendMessage("Item name cannot be empty")
            return
        }
        // The check uses the trimmed name, as it is stored, so " a" and "a" are the same name.
        if (name.trim() in selectedItems.map { it.name }) {
            messagePasser.sendMessage("Item name already exists")
            return
        }
        // The empty item id marks this as an unsaved item. updateCheckList relies on this when it
        // computes what to add.
        val newItem = CheckItem("", name.trim(), notes.trim())
        selectedItems.add(newItem)
        updateCombinedList()
    }

    private fun updateCombinedList() {
        // Example: catalog [A, B] with A selected gives [A(selected), B(unselected)]. Selected
        // items keep the order in which they were loaded or chosen.
        val selected = selectedItems.map { ItemWithSelection(it, true) }
        // For allItems, filter out any whose name was selected from the existing items
        val unselected = allItems.filter { !selectedExistingItemNames.contains(it.name) }
            .map { ItemWithSelection(it, false) }
        _combinedItemListState.update { selected + unselected }
        // Every rebuild ends the loading state that loadAllItems or getCheckListDetail set.
        _listState.update {
            AppState.Success("")
        }
    }

    fun upsertCheckList() {
        // An empty name or a name of spaces is rejected.
        if (checkListName.value.isBlank()) {
            messagePasser.sendMessage("CheckList name can't be empty.")
            return
        }
        // The same id check as the detail load decides between create and update, so an empty id
        // never reaches updateCheckList.
        if (checkListId.isEmpty()) {
            createCheckList()
        } else {
            updateCheckList()
        }
    }

    fun createCheckList() {
        viewModelScope.launch {
            try {
                checkListSaveState.update { AppState.Loading }
                when (val result =
                    checkListsRepository.createCheckList(checkListName.value, selectedItems)) {
                    is Result.Error -> {
                        // An error resets the state to Idle rather than Error, which leaves saving
                        // open to a retry. Success is set only when the repository reports true.
                        checkListSaveState.update { AppState.Idle }
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }

                    is Result.Success<Boolean> -> {
                        if (result.data) {
                            checkListSaveState.update { AppState.Success(result.data) }
                            messagePasser.sendMessage("CheckList created successfully")
                        } else {
                            checkListSaveState.update { AppState.Idle }
                            messagePasser.sendMessage(
                                DataError
                                    .UNKNOWN.value
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                checkListSaveState.update { AppState.Idle }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun updateCheckList() {
        viewModelScope.launch {
            try {
                checkListSaveState.update { AppState.Loading }
                // Saved items no longer selected are removed; selected items not yet saved are added
                val toRemoveItems = checkListDetail.checkItems.filter { it !in selectedItems }
                    .map { it.itemId }
                val toAdd =
                    selectedItems.filter { it.itemId !in checkListDetail.checkItems.map { checklistItem -> checklistItem.itemId }.toHashSet() }
                when (val result = checkListsRepository.updateCheckList(
                    checkListName.value,
                    checkListDetail.checkListId,
                    toAdd,
                    toRemoveItems
                )) {
                    is Result.Error -> {
                        checkListSaveState.update { AppState.Idle }
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }

                    is Result.Success<Boolean> -> {
                        if (result.data) {
                            checkListSaveState.update { AppState.Success(result.data) }
                            messagePasser.sendMessage("CheckList updated successfully")
                        } else {
                            checkListSaveState.update { AppState.Idle }
                            messagePasser.sendMessage(
                                DataError
                                    .UNKNOWN.value
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                checkListSaveState.update { AppState.Idle }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * A separate scope used only for the search debounce; it is cancelled by hand in onCleared. It
     * is declared after init, but only onSearch uses it, and that runs after construction.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + Job())
    override fun onCleared() {
        super.onCleared()
        // Cancels any pending debounced search, so that no load is started after the ViewModel is
        // cleared.
        coroutineScope.cancel()
    }
}
