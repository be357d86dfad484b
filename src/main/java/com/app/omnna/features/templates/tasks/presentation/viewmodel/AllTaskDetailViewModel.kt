/*
 * Drives the screen for one task. It loads the task's detail into a state flow, keeps a list of
 * picked files that each carry their own upload state, and updates or deletes the task's existing
 * attachments. Picked files can be edited or removed only while no upload runs. uploadFiles starts
 * one coroutine per file; each marks its item loading, then drops it on success or marks it
 * failed. When the whole run ends, the upload flag clears and the detail reloads, as it also does
 * after a successful attachment edit or delete, and problems reach the user through messagePasser.
 */
package com.app.omnna.features.templates.tasks.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.FilePickerManager
import com.app.omnna.core.utils.FileTypes
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.core.utils.UriToBase64String
import com.app.omnna.features.templates.tasks.domain.AllTasksRepository
import com.app.omnna.features.templates.tasks.domain.model.AllTaskDetail
import com.app.omnna.features.templates.tasks.domain.model.SelectedFileItem

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AllTaskDetailViewModel(
    private val taskId: String,
    private val allTasksRepository: AllTasksRepository,
    private val messagePasser: MessagePasser,
    private val filePickerManager: FilePickerManager,
    private val uriToBase64String: UriToBase64String
) : ViewModel() {

    /**
     * Starts Idle, then moves to Loading and on to Success or Error on each load; the error side
     * holds the message text.
     */
    private val _taskDetailState = MutableStateFlow<AppState<AllTaskDetail, String>>(AppState.Idle)
    val taskDetailState: StateFlow<AppState<AllTaskDetail, String>> = _taskDetailState.asStateFlow()

    /**
     * Files chosen for upload, in pick order, each with its own state; items that upload
     * successfully are taken out.
     */
    private val _uploadItems = MutableStateFlow<List<SelectedFileItem>>(emptyList())
    val uploadItems: StateFlow<List<SelectedFileItem>> = _uploadItems.asStateFlow()

    /**
     * Set from the start of an upload run until every file in it has finished; while it is true,
     * edits, removals and a second run are refused.
     */
    private val _isUploading = MutableStateFlow(false)
    val isUploading: StateFlow<Boolean> = _isUploading.asStateFlow()

    /**
     * Makes the parallel uploads change the shared list one at a time, so one file's state change
     * does not overwrite another file's removal.
     */
    private val uploadMutex = Mutex()

    init {
        // The detail loads as soon as the view model is built; loadAllTaskDetail launches its own
        // coroutine, so this outer one only starts it.
        viewModelScope.launch {
            loadAllTaskDetail()
        }
    }

    fun loadAllTaskDetail() {
        viewModelScope.launch {
            try {
                _taskDetailState.update { AppState.Loading }

                // A repository error message goes both into the state and to the user, while any
                // thrown exception becomes the generic unknown-error text.
                when (val result = allTasksRepository.getAllTaskDetail(taskId)) {
                    is Result.Success -> {
                        _taskDetailState.update { AppState.Success(result.data) }
                    }

                    is Result.Error -> {
                        _taskDetailState.update { AppState.Error(result.error) }
                        messagePasser.sendMessage(result.error)
                    }
                }
            } catch (e: Exception) {
                _taskDetailState.update {
                    AppState.Error(DataError.UNKNOWN.value)
                }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun pickFiles() {
        viewModelScope.launch {
            try {
                // The true flag asks the picker to allow more than one file.
                val files = filePickerManager.pickFiles(FileTypes.SUPPORTED_EXTENSIONS, true)
                if (files.isNotEmpty()) {
                    // A new pick replaces the whole list rather than adding to it; an empty pick
                    // leaves the current list alone.
                    _uploadItems.update {
                        files.map { file ->
                            val name = file.name.substringBeforeLast('.')
                            SelectedFileItem(
                                file = file,
                                title = name,
                                description = "",
                                tag = "",
                                fileName = name,
                                state = AppState.Idle
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                messagePasser.sendMessage("Failed to pick files: ${e.message}")
            }
        }
    }

    fun removeFile(index: Int) {
        if (_isUploading.value) {
            messagePasser.sendMessage("Cannot remove files during upload")
            return
        }

        val currentList = _uploadItems.value.toMutableList()
        // An index outside the list, such as 5 on a three-item list, changes nothing.
        if (index in currentList.indices) {
            currentList.removeAt(index)
            _uploadItems.update { currentList }
        }
    }

    fun uploadFiles() {
        viewModelScope.launch {
            // This snapshot is what gets uploaded; the live list keeps changing as uploads finish.
            val selectedFiles = _uploadItems.value

            if (selectedFiles.isEmpty()) {
                messagePasser.sendMessage("No files to upload")
                return@launch
            }

            if (_isUploading.value) {
                messagePasser.sendMessage("Upload already in progress")
                return@launch
            }

            _isUploading.update { true }

            // supervisorScope keeps one failing child from cancelling the others, and awaitAll
            // waits until every file has succeeded or failed before the flag clears and the detail
            // reloads. Failed items stay in the list with an Error state, so a later call retries
            // only those.
            supervisorScope {
                selectedFiles.mapIndexed { index, item ->
                    async { uploadSingleFile(taskId, index, item) }
                }.awaitAll()
            }

            _isUploading.update { false }
            loadAllTaskDetail()
        }
    }

    /**
     * Reports its outcome only through the item's state and catches its own exceptions, so the
     * other uploads in the run carry on.
     */
    private suspend fun uploadSingleFile(taskId: String, index: Int, item: SelectedFileItem) {
        updateItemState(item, AppState.Loading)

        try {
            val base64 = uriToBase64String.uriToBase64(item.file.path)
            // An unreadable file comes back empty: it is marked failed instead of being sent.
            if (base64.isNullOrEmpty()) throw IllegalStateException("Cannot read ${item.file.name}")
            val result = allTasksRepository.uploadSelectedFile(taskId, item, base64)

            when (result) {
                is Result.Success -> {
                    // A Success result still carries a flag, and false is handled the same way as
                    // an error.
                    if (result.data) {
                        removeItemFromList(item)
                    } else {
                        updateItemState(item, AppState.Error("Upload failed"))
                    }
                }

                is Result.Error -> {
                    updateItemState(item, AppState.Error("Upload failed"))
                }
            }
        } catch (e: Exception) {
            updateItemState(item, AppState.Error("Unexpected error"))
        }
    }

    /**
     * Matches by file, not by index, because other uploads may already have removed earlier items.
     */
    private suspend fun removeItemFromList(item: SelectedFileItem) {
        uploadMutex.withLock {
            _uploadItems.update {
                it.filter { it.file != item.file }
            }
        }
    }

    /**
     * If the item has already left the list, the list is returned unchanged.
     */
    private suspend fun updateItemState(item: SelectedFileItem, state: AppState<String, String>) {
        uploadMutex.withLock {
            _uploadItems.update {
                it.toMutableList().apply {
                    // Found by its file, as finished uploads leave the list and shift the indices.
                    val index = indexOfFirst { queued -> queued.file == item.file }
                    if (index in indices) {
                        this[index] = this[index].copy(state = state)
                    }
                }
            }
        }
    }

    /**
     * Only the three text fields change; the file, file name and upload state stay as they were,
     * and an index outside the list leaves it untouched.
     */
    fun updateFileDetails(index: Int, title: String, description: String, tag: String) {
        if (_isUploading.value) {
            messagePasser.sendMessage("Cannot edit file details during upload")
            return
        }

        _uploadItems.update {
            it.toMutableList().apply {
                if (index in indices) {
                    this[index] = this[index].copy(
                        title = title,
                        description = description,
                        tag = tag
                    )
                }
            }
        }
    }

    fun showError(message: String) {
        messagePasser.sendMessage(message)
    }

    /**
     * The detail reloads only when the repository returns Success with true; a false result, an
     * error and an exception all show the same generic unknown-error message.
     */
    fun updateTaskAttachment(
        attachmentId: String,
        title: String,
        description: String,
        tag: String,
        fileName: String,
    ) {
        viewModelScope.launch {
            try {
                when (val result = allTasksRepository.updateTaskAttachment(
                    taskId = taskId,
                    attachmentId = attachmentId,
                    title = title,
                    description = description,
                    tag = tag,
                    fileName = fileName
                )) {
                    is Result.Success -> {
                        if (result.data) {
                            loadAllTaskDetail()
                            messagePasser.sendMessage("Task attachment updated")
                        } else {
                            messagePasser.sendMessage(DataError.UNKNOWN.value)
                        }
                    }

                    is Result.Error -> {
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }
                }
            } catch (_: Exception) {
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Works the same way as updateTaskAttachment, except that only the attachment id is sent to
     * the repository, not the task id.
     */
    fun deleteTaskAttachment(attachmentId: String) {
        viewModelScope.launch {
            try {
                when (val result = allTasksRepository.deleteTaskAttachment(attachmentId)) {
                    is Result.Success -> {
                        if (result.data) {
                            loadAllTaskDetail()
                            messagePasser.sendMessage("Task attachment deleted")
                        } else {
                            messagePasser.sendMessage(DataError.UNKNOWN.value)
                        }
                    }

                    is Result.Error -> {
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }
                }
            } catch (_: Exception) {
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }
}
