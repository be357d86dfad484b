/*
 * Backs a screen where the user picks a checklist template for one task, adds extra items to it
 * and saves the result. Templates are fetched page by page into one list, and the item catalogue
 * is fetched in batches for the current search text. The user's picks live in selectedItems and
 * selectedExistingItemNames. Every change to them, or to the loaded items, rebuilds
 * combinedItemListState, with the picked items first. Saving sends the chosen template's items
 * followed by the picked items, and nothing can be picked or saved until a template is chosen.
 */
package com.app.omnna.features.active_projects.presentation.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.active_projects.domain.ActiveProjRepository
import com.app.omnna.features.templates.check_lists.domain.AllCheckListsRepository
import com.app.omnna.features.templates.check_lists.domain.model.AllCheckListItem
import com.app.omnna.features.templates.check_lists.domain.model.CheckItem
import com.app.omnna.features.templates.check_lists.presentation.models.ItemWithSelection
import com.app.omnna.features.templates.items.domain.AllItemsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * taskId names the task whose checklists updateTaskChecklists replaces; the repositories and
 * messagePasser are used only through the calls shown here.
 */
class ProjCheckListEditViewModel(
    private val taskId: String,
    private val checkListsRepository: AllCheckListsRepository,
    private val allItemsRepository: AllItemsRepository,
    private val activeProjRepository: ActiveProjRepository,
    private val messagePasser: MessagePasser
) : ViewModel() {

    // CheckList templates state
    private val _checkListTemplates = MutableStateFlow<List<AllCheckListItem>>(emptyList())
    val checkListTemplates: StateFlow<List<AllCheckListItem>> = _checkListTemplates.asStateFlow()

    // Combined item list state
    private val _combinedItemListState = MutableStateFlow<List<ItemWithSelection>>(emptyList())
    val combinedItemListState: StateFlow<List<ItemWithSelection>> = _combinedItemListState.asStateFlow()

    // Template items state
    private val _templateItems = MutableStateFlow<List<CheckItem>>(emptyList())
    val templateItems: StateFlow<List<CheckItem>> = _templateItems.asStateFlow()

    // API states
    private val _templateItemsLoadingState = MutableStateFlow<AppState<String, String>>(AppState.Idle)
    val templateItemsLoadingState: StateFlow<AppState<String, String>> =
        _templateItemsLoadingState.asStateFlow()

    /**
     * Unlike the other flows, this one is public and mutable. Failures and a missing template put
     * it back to Idle rather than Error, so only a confirmed save reaches Success.
     */
    val checkListSaveState = MutableStateFlow<AppState<Boolean, String>>(AppState.Idle)

    /**
     * The template load and the item load both write this flow, so it shows the state of whichever
     * of them wrote last.
     */
    private val _listState = MutableStateFlow<AppState<String, String>>(AppState.Idle)
    val listState = _listState.asStateFlow()

    // Items loaded from the repository for the current search
    private var allItems = mutableListOf<CheckItem>()

    // Selected items tracking
    private val selectedItems = mutableListOf<CheckItem>()
    /**
     * Holds the names of picked catalogue items, those with a non-empty itemId, so that
     * updateCombinedList can leave them out of the unpicked part. Custom items are never added
     * here.
     */
    private val selectedExistingItemNames = mutableSetOf<String>()

    // UI states
    var showTemplateDropdown = mutableStateOf(false)
    var selectedTemplate = mutableStateOf<AllCheckListItem?>(null)

    // Search handling
    private var searchText: String = ""
    /**
     * This scope is separate from viewModelScope and exists only for the search debounce, which is
     * why onCleared cancels it by hand.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main + Job())
    private var debounceJob: Job? = null
    /**
     * Mirrors the search box text right away, while the actual fetch waits for the debounce in
     * onSearch.
     */
    var searchUIState = mutableStateOf("")

    /**
     * Collects the templates across pages, and a copy is published to _checkListTemplates after
     * each page.
     */
    private var allTemplates = mutableListOf<AllCheckListItem>() // Store all loaded templates

    /**
     * Both loads launch at once, and the item load starts with the empty search text.
     */
    init {
        loadAllCheckListTemplates(1)
        loadAllItems(searchText)
    }

    /**
     * Each page that reports more remaining templates launches the next page as a new coroutine,
     * so pages arrive one after another. Only page 1 clears the collected list and shows Loading.
     */
    private fun loadAllCheckListTemplates(page: Int) {
        viewModelScope.launch {
            try {
                if (page == 1) {
                    _listState.update { AppState.Loading }
                    allTemplates.clear() // Clear previous entries on first page load
                }
                // The repository is passed page minus one, so the first call asks for 0.
                val result = checkListsRepository.getAllCheckLists("", page - 1)
                when (result) {
                    is Result.Error -> {
                        _listState.update { AppState.Error(result.error) }
                        messagePasser.sendMessage(result.error)
                    }

                    is Result.Success -> {
                        val newCheckLists = result.data.checkLists
                        allTemplates.addAll(newCheckLists) // Append new checklists
                        _checkListTemplates.update { allTemplates.toList() } // Update list
                        _listState.update { AppState.Success("") }

                        // Fetch next page if more items exist
                        if (result.data.total > page * 50) {
                            // The code assumes 50 templates per page. With total 120, page 1
                            // checks 120 > 50 and loads page 2, page 2 checks 120 > 100 and loads
                            // page 3, and page 3 checks 120 > 150 and stops.
                            loadAllCheckListTemplates(page + 1)
                        }
                    }
                }
            } catch (e: Exception) {
                _listState.update { AppState.Error(DataError.UNKNOWN.value) }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }


    /**
     * Calling again with the same text fetches the next batch after the items already held. A new
     * text first swaps in an empty list and so starts again from the beginning.
     */
    fun loadAllItems(searchText: String) {
        viewModelScope.launch {
            try {
                _listState.update { AppState.Loading }
                // The parameter shadows the field, so the qualified name is needed to read and
                // store the field itself.
                if (searchText != this@ProjCheckListEditViewModel.searchText) {
                    this@ProjCheckListEditViewModel.searchText = searchText
                    allItems = mutableListOf()
                }
                val items = allItems
                // The current count is passed as the starting point. For example, after 20 items
                // for "bolt", the next call with "bolt" asks from 20 and appends.
                val res = allItemsRepository.getAllItems(searchText, allItems.size)
                // A new search replaced the list while this one loaded: drop this one's items.
                if (items !== allItems) return@launch
                when (res) {
                    is Result.Error -> {
                        _listState.update {
                            AppState.Error(res.error)
                        }
                        messagePasser.sendMessage(res.error)
                    }

                    is Result.Success -> {
                        val responseList = res.data.items
                        allItems.addAll(responseList.map { checkListItem ->
                            CheckItem(
                                itemId = checkListItem.itemId,
                                name = checkListItem.name,
                                notes = checkListItem.notes
                            )
                        })
                        // Rebuilding here means picked items stay at the top, even after new
                        // search results replace the unpicked rows.
                        updateCombinedList()
                        _listState.update {
                            AppState.Success("")
                        }
                    }
                }
            } catch (ex: Exception) {
                _listState.update { AppState.Error(DataError.UNKNOWN.value) }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun toggleTemplateDropdown() {
        showTemplateDropdown.value = !showTemplateDropdown.value
    }

    /**
     * Choosing a template closes the dropdown and fetches its items, which replace templateItems
     * when the fetch succeeds.
     */
    fun selectTemplate(template: AllCheckListItem) {
        showTemplateDropdown.value = false
        selectedTemplate.value = template
        loadTemplateItems(template.checkListId)
    }

    private fun loadTemplateItems(checkListId: String) {
        viewModelScope.launch {
            try {
                _templateItemsLoadingState.update {
                    AppState.Loading
                }

                val result = checkListsRepository.getCheckListDetail(checkListId)
                // Another template was picked while this one loaded: its own load sets the items.
                if (selectedTemplate.value?.checkListId != checkListId) return@launch
                when (result) {
                    is Result.Error -> {
                        // A failed fetch clears the items, so a save never reuses items from a
                        // template picked earlier.
                        _templateItems.update { emptyList() }
                        _templateItemsLoadingState.update {
                            AppState.Error(result.error)
                        }
                        messagePasser.sendMessage(result.error)
                    }

                    is Result.Success -> {
                        _templateItems.update {
                            result.data.checkItems
                        }
                        _templateItemsLoadingState.update {
                            AppState.Success("")
                        }
                    }
                }
            } catch (e: Exception) {
                _templateItems.update { emptyList() }
                _templateItemsLoadingState.update {
                    AppState.Error(DataError.UNKNOWN.value)
                }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Items are matched by name, not by id. A custom item, one with an empty itemId, is only ever
     * shown as picked, so toggling it removes it.
     */
    fun toggleItemSelection(item: CheckItem) {
        if (selectedTemplate.value == null) {
            messagePasser.sendMessage("Please select a checklist template first")
            return
        }

        // Every custom item with this name is removed. Since names are kept unique among picked
        // items, that is at most one.
        if (item.itemId.isEmpty()) {
            // This is a custom item added by the user
            selectedItems.removeAll { it.name == item.name }
        } else {
            // This is an existing item
            if (selectedExistingItemNames.contains(item.name)) {
                selectedExistingItemNames.remove(item.name)
                selectedItems.removeAll { it.name == item.name }
            } else {
                // The check covers custom items too, so a catalogue item cannot be picked if a
                // custom item already uses its name.
                if (selectedItems.map { it.name }.contains(item.name)) {
                    messagePasser.sendMessage("Item name already exists")
                    return
                } else {
                    selectedExistingItemNames.add(item.name)
                    selectedItems.add(item)
                }
            }
        }
        updateCombinedList()
    }

    /**
     * The checkbox reports the new state, which is always the other one, so it toggles.
     */
    fun onTemplateItemCheckedChange(item: CheckItem, isSelected: Boolean) {
        toggleItemSelection(item)
    }

    /**
     * The note of a selected item is the notes it is saved with; names are unique among them.
     */
    fun onNoteTextChanged(name: String, noteText: String) {
        val index = selectedItems.indexOfFirst { it.name == name }
        if (index == -1) return
        // copy replaces the entry at the same index, so the item keeps its place in the picked
        // order.
        selectedItems[index] = selectedItems[index].copy(notes = noteText)
        updateCombinedList()
    }

    /**
     * The trimmed name is the one checked for duplicates and stored. For example, "  Valve " is
     * stored as "Valve" and clashes with an already picked "Valve".
     */
    fun onAddNewItem(name: String, notes: String) {
        if (selectedTemplate.value == null) {
            messagePasser.sendMessage("Please select a checklist template first")
            return
        }

        if (name.isBlank()) {
            messagePasser.sendMessage("Item name cannot be empty")
            return
        }

        // Check if item already exists in selected items
        if (selectedItems.map { it.name }.contains(name.trim())) {
            messagePasser.sendMessage("Item name already exists")
            return
        }

        // Create new item for custom addition
        val newItem = CheckItem(
            itemId = "",
            name = name.trim(),
            notes = notes.trim()
        )
        // New custom items go to the end of the picked part, after earlier picks.
        selectedItems.add(newItem)
        updateCombinedList()
    }

    /**
     * Picked items come first, flagged true, in the order they were picked. They are followed by
     * catalogue items from the current search whose names are not picked, flagged false.
     */
    private fun updateCombinedList() {
        val combinedList = selectedItems.map { ItemWithSelection(it, true) }
        val existingItems = allItems
            .filter { !selectedExistingItemNames.contains(it.name) }
            .map { ItemWithSelection(it, false) }
        _combinedItemListState.update { combinedList + existingItems }
    }

    fun onSearch(searchText: String) {
        searchUIState.value = searchText
        debounceJob?.cancel()
        // Each keystroke cancels the pending job, so only text left alone for 500 ms triggers a
        // fetch. loadAllItems then launches its own work on viewModelScope, so cancelling a later
        // debounce does not stop a fetch already under way.
        debounceJob = coroutineScope.launch {
            delay(500)
            loadAllItems(searchText)
        }
    }

    /**
     * Loading is set before the template check, and the check sets it back to Idle when no
     * template is chosen.
     */
    fun updateTaskChecklists() {
        viewModelScope.launch {
            try {
                checkListSaveState.update { AppState.Loading }

                if (selectedTemplate.value == null) {
                    checkListSaveState.update { AppState.Idle }
                    messagePasser.sendMessage("Please select a checklist template first")
                    return@launch
                }

                val templateId = selectedTemplate.value?.checkListId.orEmpty()
                // The saved list is the template's own items followed by the user's picks and
                // custom items, in that order.
                val items = templateItems.value + selectedItems
                val result = activeProjRepository.updateTaskChecklists(taskId, templateId, items)

                when (result) {
                    is Result.Error -> {
                        checkListSaveState.update { AppState.Idle }
                        messagePasser.sendMessage(result.error)
                    }

                    is Result.Success -> {
                        // A Success that carries false is treated as a failure: the state goes to
                        // Idle and the generic error message is sent.
                        if (result.data) {
                            checkListSaveState.update { AppState.Success(result.data) }
                            messagePasser.sendMessage("Checklist updated successfully")
                        } else {
                            checkListSaveState.update { AppState.Idle }
                            messagePasser.sendMessage(DataError.UNKNOWN.value)
                        }
                    }
                }
            } catch (e: Exception) {
                checkListSaveState.update { AppState.Idle }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the debounce scope here stops a pending search from running after the
        // ViewModel is gone. viewModelScope is cancelled by the framework.
        coroutineScope.cancel()
    }
}
