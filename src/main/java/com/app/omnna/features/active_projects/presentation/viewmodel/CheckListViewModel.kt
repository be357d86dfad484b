/*
 * Holds a project task's checklist and the list of assignees as StateFlows of AppState, and starts
 * loading both as soon as the view model is created. Each loader skips the call if a load is
 * already running, sets Loading, then sets Success or Error. Every failure is also sent as text
 * through messagePasser. updateTaskCheckItem sends new assignees for one checklist item to the
 * repository and reloads the checklist on success. The checklist and task ids are read from
 * projTaskNav each time the checklist loads.
 */
package com.app.omnna.features.active_projects.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.app.omnna.common.doamin.model.Assignee
import com.app.omnna.common.doamin.usecase.IsAdminUseCase
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.active_projects.domain.ActiveProjRepository
import com.app.omnna.features.active_projects.domain.model.ProjCheckList
import com.app.omnna.features.active_projects.presentation.navigation.utils.ProjTaskNav

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CheckListViewModel(
    private val activeProjRepository: ActiveProjRepository,
    private val projTaskNav: ProjTaskNav,
    private val messagePasser: MessagePasser,
    isAdminUseCase: IsAdminUseCase
) : ViewModel() {

    /**
     * Reads false until the use case's flow emits; Eagerly starts collecting at construction and
     * keeps collecting for the view model's lifetime.
     */
    val isAdmin: StateFlow<Boolean> = isAdminUseCase()
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
    private val _checkList = MutableStateFlow<AppState<ProjCheckList, String>>(AppState.Idle)
    /**
     * Eagerly subscribes right away, so onStart triggers the first checklist load without any call
     * from the UI; later loads update _checkList, and this flow passes them on.
     */
    val checksState: StateFlow<AppState<ProjCheckList, String>> = _checkList.onStart {
        getCheckList()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, AppState.Idle)

    private val _assigneeList = MutableStateFlow<AppState<List<Assignee>, String>>(AppState.Idle)
    val assigneesState: StateFlow<AppState<List<Assignee>, String>> = _assigneeList.onStart {
        getAllAssignee()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, AppState.Idle)

    private fun getAllAssignee() {
        viewModelScope.launch {
            try {
                // Skipping here stops a second request while one is in flight, for example the
                // startup load and a refresh after an update.
                if (_assigneeList.value is AppState.Loading) return@launch

                _assigneeList.value = AppState.Loading

                when (val result = activeProjRepository.getAllAssignee()) {
                    is Result.Error -> {
                        _assigneeList.value =
                            AppState.Error(result.error)

                        // The error is kept in state for the screen and also sent as a one-off
                        // message.
                        messagePasser.sendMessage(result.error)
                    }

                    is Result.Success -> {
                        _assigneeList.value =
                            AppState.Success(result.data)
                    }
                }
            } catch (e: Exception) {
                // Any thrown exception turns into the generic unknown-error text, so the state
                // never stays at Loading.
                _assigneeList.value =
                    AppState.Error(DataError.UNKNOWN.value)

                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun updateTaskCheckItem(
        checkItemId: String,
        assigneeIds: List<String>
    ) {
        viewModelScope.launch {
            try {
                // Updates set no Loading state, so the current checklist stays on screen while the
                // request runs.
                when (val result =
                    activeProjRepository.updateTaskCheckItem(
                        checkItemId,
                        assigneeIds
                    )) {

                    is Result.Error -> {
                        // A failed update leaves the checklist state as it was and only reports
                        // the error.
                        messagePasser.sendMessage(result.error)
                    }

                    is Result.Success -> {
                        // refresh checklist after update
                        getCheckList()
                        // getCheckList only launches a coroutine, so this message is sent before
                        // the reload finishes; if a load is already running, no new reload starts.
                        messagePasser.sendMessage("Checklist updated successfully")
                    }
                }

            } catch (e: Exception) {
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun getCheckList() {
        viewModelScope.launch {
            try {
                if (_checkList.value is AppState.Loading) return@launch

                _checkList.value = AppState.Loading

                // Both ids are read here at call time, not in the constructor, so each reload uses
                // the current navigation values.
                val projectCheckListId = projTaskNav.projectChecklistId
                val taskId = projTaskNav.taskId

                when (val result = activeProjRepository.getCheckList(projectCheckListId, taskId, false)) {
                    is Result.Error -> {
                        _checkList.value =
                            AppState.Error(result.error)

                        messagePasser.sendMessage(result.error)
                    }

                    is Result.Success -> {
                        // A successful response with zero check items is treated as an error, so
                        // the screen shows "No check list there." instead of an empty list.
                        if (result.data.projCheckItems.isNotEmpty()) {
                            _checkList.value =
                                AppState.Success(result.data)
                        } else {
                            _checkList.value =
                                AppState.Error("No check list there.")

                            messagePasser.sendMessage("No check list there.")
                        }
                    }
                }
            } catch (e: Exception) {
                _checkList.value =
                    AppState.Error(DataError.UNKNOWN.value)

                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Lets the screen send its own text through the same channel the view model uses for errors.
     */
    fun sendMessage(message: String) {
        messagePasser.sendMessage(message)
    }
}
