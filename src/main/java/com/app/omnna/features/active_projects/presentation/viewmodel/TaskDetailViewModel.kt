/*
 * Loads one task's details as soon as the view model is created and lets the screen start or
 * complete that task, each call running in viewModelScope. Two state flows are exposed: one for
 * loading the details, and one that startTask and completeTask share, so the screen sees only the
 * latest action's outcome. Each error path shown sets an Error state and also sends the same text
 * through the message passer, so the screen can show the state while the message passer carries
 * the same text.
 */
package com.app.omnna.features.active_projects.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.active_projects.domain.ActiveProjRepository
import com.app.omnna.features.active_projects.domain.model.TaskDetail
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class TaskDetailViewModel (
    private val taskId: String,
    private val activeProjRepository: ActiveProjRepository,
    private val messagePasser: MessagePasser
): ViewModel() {
    private val _taskDetailState = MutableStateFlow<AppState<TaskDetail, String>>(AppState.Idle)
    val taskDetailState: StateFlow<AppState<TaskDetail, String>> = _taskDetailState.asStateFlow()

    /**
     * Shared by startTask and completeTask; Success only ever carries true, because a false reply
     * from the repository is turned into an Error instead.
     */
    private val _taskActionState = MutableStateFlow<AppState<Boolean, String>>(AppState.Idle)
    val taskActionState: StateFlow<AppState<Boolean, String>> = _taskActionState.asStateFlow()

    /**
     * Loading starts when the view model is built, so the screen does not need to ask for it;
     * calling getTaskDetails again reloads the task and passes through Loading once more.
     */
    init {
        getTaskDetails()
    }

    fun getTaskDetails() {
        viewModelScope.launch {
            // Any exception from the repository call is mapped to the UNKNOWN error text rather
            // than leaving the detail state stuck at Loading.
            try {
                _taskDetailState.update { AppState.Loading }
                when (val response = activeProjRepository.getTaskDetail(taskId)) {
                    is Result.Error -> {
                        _taskDetailState.update { AppState.Error(response.error) }
                        messagePasser.sendMessage(response.error)
                    }
                    is Result.Success -> _taskDetailState.update { AppState.Success(response.data) }
                }
            } catch (e: Exception) {
                _taskDetailState.update { AppState.Error(DataError.UNKNOWN.value) }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun startTask(actualDate: String) {
        viewModelScope.launch {
            _taskActionState.value = AppState.Loading
            when (val response = activeProjRepository.startProjectTask(taskId, actualDate)) {
                is Result.Error -> {
                    _taskActionState.value = AppState.Error(response.error)
                    messagePasser.sendMessage(response.error)
                }
                is Result.Success -> {
                    // The request can succeed yet report false; that case is shown as the UNKNOWN
                    // error, just as a failed request would be.
                    if (response.data) {
                        _taskActionState.value = AppState.Success(true)
                    } else {
                        _taskActionState.value = AppState.Error(DataError.UNKNOWN.value)
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }
                }
            }
        }
    }

    fun completeTask(actualDate: String) {
        viewModelScope.launch {
            // This writes the same action state as startTask, so this Loading replaces any earlier
            // start result still held there.
            _taskActionState.value = AppState.Loading
            when (val response = activeProjRepository.completeProjectTask(taskId, actualDate)) {
                is Result.Error -> {
                    _taskActionState.value = AppState.Error(response.error)
                    messagePasser.sendMessage(response.error)
                }
                is Result.Success -> {
                    if (response.data) {
                        _taskActionState.value = AppState.Success(true)
                    } else {
                        _taskActionState.value = AppState.Error(DataError.UNKNOWN.value)
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }
                }
            }
        }
    }
}
