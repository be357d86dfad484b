/*
 * Drives a screen that edits an existing task or creates a new one. It keeps the editable copy of
 * the task in Compose state and reports load and save progress through two state flows. On
 * construction it loads the task named by the id, or starts from an empty task when the id is
 * empty, and in parallel fetches the tag list for the tag picker. Each update method replaces the
 * whole task with a copy carrying one changed field, so UI observing taskDetail recomposes on
 * every edit. Saving sends the current copy to the repository, and each outcome is also shown to
 * the user through the message passer.
 */
package com.app.omnna.features.templates.tasks.presentation.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.omnna.common.presentation.components.getTaskColorList
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.templates.tasks.domain.AllTasksRepository
import com.app.omnna.features.templates.tasks.domain.model.AllTaskDetail
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AllTaskDetailEditViewModel(
    private val taskId: String,
    private val allTasksRepository: AllTasksRepository,
    private val messagePasser: MessagePasser
) : ViewModel() {

    /**
     * Load progress for the task: Idle until init runs, then Loading, Success or Error with a
     * message string.
     */
    private val _taskDetailState = MutableStateFlow<AppState<AllTaskDetail, String>>(AppState.Idle)
    val taskDetailState = _taskDetailState.asStateFlow()

    /**
     * Save progress shared by updateTaskDetail and createTask; it keeps its previous value when
     * the name check rejects a save.
     */
    val taskUpdateState = MutableStateFlow<AppState<Boolean, String>>(AppState.Idle)

    /**
     * The copy the user edits; it starts as a default task and is overwritten when a load
     * succeeds.
     */
    val taskDetail = mutableStateOf(AllTaskDetail())
    val showTagDialog = mutableStateOf(false)
    val showPriorityMenu = mutableStateOf(false)
    val showColorMenu = mutableStateOf(false)
    val showMilesFromMenu = mutableStateOf(false)
    val tagSearchQuery = mutableStateOf("")
    var showTagDropdown = mutableStateOf(false)

    /**
     * A plain list, not Compose state, so adding to it does not by itself trigger recomposition;
     * getAllTags appends to it and addTagInList prepends to it.
     */
    val availableTags = mutableListOf<String>()

    /**
     * Options offered by the priority and miles-from menus; the chosen string is stored in the
     * task as it is.
     */
    val priorities = listOf("Low", "Medium", "High", "Top")
    val colors = getTaskColorList()
    val milesFromOptions = listOf("From Shop", "Close", "Custom")

    /**
     * The two children run at the same time, so tags may arrive before or after the task detail.
     */
    init {
        viewModelScope.launch {
            launch {
                // An empty task id means a new task is being created
                if (taskId.isEmpty()) {
                    // A new task has nothing to fetch, so the default taskDetail is published at
                    // once as a successful load.
                    _taskDetailState.update { AppState.Success(taskDetail.value) }
                } else {
                    loadAllTaskDetail(taskId)
                }
            }
            launch {
                getAllTags()
            }
        }
    }

    fun togglePriorityMenu() {
        showPriorityMenu.value = !showPriorityMenu.value
    }

    fun toggleColorMenu() {
        showColorMenu.value = !showColorMenu.value
    }

    fun toggleMilesFromMenu() {
        showMilesFromMenu.value = !showMilesFromMenu.value
    }

    fun toggleTagDialog() {
        showTagDialog.value = !showTagDialog.value
    }

    /**
     * The dropdown shows only while the query has text, so clearing the field hides it.
     */
    fun setTagSearchQuery(query: String) {
        tagSearchQuery.value = query
        showTagDropdown.value = query.isNotEmpty()
    }

    fun dismissTagDropdown() {
        showTagDropdown.value = false
    }

    /**
     * Moves the load state to Loading, then to Success or Error. Only a repository error passes
     * its own message through; a thrown exception yields the generic unknown-error text instead.
     */
    fun loadAllTaskDetail(taskId: String) {
        viewModelScope.launch {
            try {
                _taskDetailState.update { AppState.Loading }

                when (val result = allTasksRepository.getAllTaskDetail(taskId)) {
                    is Result.Error -> {
                        val error = result.error
                        _taskDetailState.update { AppState.Error(error) }
                        messagePasser.sendMessage(error)
                    }

                    is Result.Success -> {
                        val data = result.data
                        // Looks up the label for the stored colour in the colour list; for
                        // example, a colour not found there keeps the colorText that came with the
                        // data.
                        val updatedColorText =
                            colors.find { it.first == data.color }?.second ?: data.colorText
                        taskDetail.value = data.copy(colorText = updatedColorText)
                        _taskDetailState.update { AppState.Success(data) }
                    }
                }
            } catch (e: Exception) {
                _taskDetailState.update { AppState.Error(DataError.UNKNOWN.value) }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * A failure is only reported as a message and leaves availableTags as it was. Each call
     * appends, so calling it twice lists the tags twice.
     */
    fun getAllTags() {
        viewModelScope.launch {
            try {
                when (val result = allTasksRepository.getAllTags()) {
                    is Result.Error -> {
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }

                    is Result.Success -> {
                        availableTags.addAll(result.data)
                    }
                }
            } catch (e: Exception) {
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }


    /**
     * Saves edits to an existing task. The name check runs before Loading is set, so an empty name
     * only produces a message and leaves taskUpdateState unchanged.
     */
    fun updateTaskDetail() {
        viewModelScope.launch {
            try {
                if (taskDetail.value.name.isEmpty()) {
                    messagePasser.sendMessage("Task Name can't be Empty")
                    return@launch
                }
                taskUpdateState.update { AppState.Loading }

                when (val result = allTasksRepository.updateTaskDetail(taskDetail.value)) {
                    is Result.Error -> {
                        taskUpdateState.update { AppState.Error(DataError.UNKNOWN.value) }
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }

                    is Result.Success -> {
                        val data = result.data
                        // The repository can succeed yet return false, and that case is shown the
                        // same way as an error.
                        if (data) {
                            taskUpdateState.update { AppState.Success(data) }
                            messagePasser.sendMessage("Task updated successfully")
                        } else {
                            taskUpdateState.update { AppState.Error(DataError.UNKNOWN.value) }
                            messagePasser.sendMessage(DataError.UNKNOWN.value)
                        }
                    }
                }
            } catch (e: Exception) {
                taskUpdateState.update { AppState.Error(DataError.UNKNOWN.value) }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Appends without a duplicate check, so adding a tag that is already present lists it twice.
     */
    fun addTag(newTag: String) {
        val currentTaskDetail = taskDetail.value
        taskDetail.value = currentTaskDetail.copy(
            tags = currentTaskDetail.tags.plus(newTag)
        )
    }

    /**
     * Removes every occurrence of the tag, not just the first one.
     */
    fun removeTag(tag: String) {
        val currentTaskDetail = taskDetail.value
        taskDetail.value = currentTaskDetail.copy(
            tags = currentTaskDetail.tags.filterNot { it == tag }
        )
    }

    fun updateMiles(miles: String) {
        val currentTaskDetail = taskDetail.value
        taskDetail.value = currentTaskDetail.copy(
            miles = miles
        )
    }

    fun updateMileOption(option: String) {
        val currentTaskDetail = taskDetail.value
        taskDetail.value = currentTaskDetail.copy(
            milesFrom = option
        )
    }

    /**
     * A null pair clears the colour and sets its label to an empty string.
     */
    fun updateColor(colorPair: Pair<Color, String>?) {
        val currentTaskDetail = taskDetail.value
        taskDetail.value = currentTaskDetail.copy(
            colorText = colorPair?.second ?: "",
            color = colorPair?.first
        )
    }

    fun updateTaskName(name: String) {
        val currentTaskDetail = taskDetail.value
        taskDetail.value = currentTaskDetail.copy(
            name = name
        )
    }

    fun updateTaskDuration(duration: String) {
        val currentTaskDetail = taskDetail.value
        taskDetail.value = currentTaskDetail.copy(
            duration = duration
        )
    }

    fun updateTaskNote(notes: String) {
        val currentTaskDetail = taskDetail.value
        taskDetail.value = currentTaskDetail.copy(
            notes = notes
        )
    }

    fun updateTaskPriority(priority: String) {
        val currentTaskDetail = taskDetail.value
        taskDetail.value = currentTaskDetail.copy(
            priority = priority
        )
    }

    /**
     * Puts a newly made tag at the front of the picker list and attaches it to the task in one
     * step.
     */
    fun addTagInList(tag: String) {
        availableTags.add(0, tag)
        addTag(tag)
    }

    /**
     * Follows the same steps as updateTaskDetail but calls createTask, so the success message is
     * the only other difference.
     */
    fun createTask() {
        viewModelScope.launch {
            try {
                if (taskDetail.value.name.isEmpty()) {
                    messagePasser.sendMessage("Task Name can't be Empty")
                    return@launch
                }
                taskUpdateState.update { AppState.Loading }

                when (val result = allTasksRepository.createTask(taskDetail.value)) {
                    is Result.Error -> {
                        taskUpdateState.update { AppState.Error(DataError.UNKNOWN.value) }
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }

                    is Result.Success -> {
                        val data = result.data
                        // As with updates, a false result is shown the same way as an error.
                        if (data) {
                            taskUpdateState.update { AppState.Success(data) }
                            messagePasser.sendMessage("Task created successfully")
                        } else {
                            taskUpdateState.update { AppState.Error(DataError.UNKNOWN.value) }
                            messagePasser.sendMessage(DataError.UNKNOWN.value)
                        }
                    }
                }
            } catch (e: Exception) {
                taskUpdateState.update { AppState.Error(DataError.UNKNOWN.value) }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }
}
