/*
 * Runs the load, delete and add-or-update flow for one checklist, chosen by the constructor's
 * checkListId, and exposes its progress as one AppState stream. Each public method launches its
 * own coroutine in viewModelScope, sets Loading, calls AllCheckListsRepository, and ends in
 * Success or Error. Failures also send text through MessagePasser. A successful change sends a
 * confirmation and calls loadCheckListDetail, which is the only place Success is set.
 */
package com.app.omnna.features.templates.check_lists.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.templates.check_lists.domain.AllCheckListsRepository
import com.app.omnna.features.templates.check_lists.domain.model.CheckItem
import com.app.omnna.features.templates.check_lists.domain.model.CheckListDetail

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CheckListDetailViewModel(
    private val checkListId: String,
    private val allCheckListsRepository: AllCheckListsRepository,
    private val messagePasser: MessagePasser
): ViewModel() {

    /**
     * Starts as Idle; the String error side carries message text, either from the repository or
     * DataError.UNKNOWN.value.
     */
    private val _checkListDetailState= MutableStateFlow<AppState<CheckListDetail, String>>(AppState.Idle)
    val checkListDetailState = _checkListDetailState.asStateFlow()

    /**
     * Loads once as soon as the view model is created, so the screen needs no first call;
     * loadCheckListDetail launches its own coroutine, so this outer launch only wraps that.
     */
    init {
        viewModelScope.launch {
           loadCheckListDetail()
        }
    }

    /**
     * Public so the screen can retry. A Result.Error passes the repository's own error text to
     * both the state and the message, while a thrown exception falls back to
     * DataError.UNKNOWN.value.
     */
    fun loadCheckListDetail(){
        viewModelScope.launch {
            try {
                _checkListDetailState.update { AppState.Loading }
                when (val result = allCheckListsRepository.getCheckListDetail(checkListId)){
                    is Result.Error -> {
                        _checkListDetailState.update { AppState.Error(result.error) }
                        messagePasser.sendMessage(result.error)
                    }

                    is Result.Success -> {
                        _checkListDetailState.update { AppState.Success(result.data) }
                    }
                }
            }catch (e: Exception){
                _checkListDetailState.update { AppState.Error(DataError.UNKNOWN.value) }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun deleteCheckItem(checkItem: CheckItem?){
        viewModelScope.launch {
            try {
                // Deleting needs the loaded checklist's name and id, so in Idle, Loading or Error
                // the call returns at once.
                val checkListDetail = (checkListDetailState.value as? AppState.Success)?.data ?: return@launch
                checkItem ?: return@launch //if this is null do nothing
                // Loading is set only after both guards pass, so an ignored call leaves the
                // current Success as it was.
                _checkListDetailState.update { AppState.Loading }
                when (val result = allCheckListsRepository.deleteCheckItem(checkItem.itemId,checkListDetail.name,checkListDetail.checkListId)){
                    is Result.Error -> {
                        _checkListDetailState.update { AppState.Error(DataError.UNKNOWN.value) }
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }

                    is Result.Success -> {
                        if (result.data){
                            // The reload runs in its own coroutine, so this confirmation is sent
                            // without waiting for it; the reload is what moves the state from
                            // Loading back to Success.
                            loadCheckListDetail()
                            messagePasser.sendMessage("Item deleted successfully")
                        }else{
                            // A Success carrying false is handled the same way as Result.Error.
                            _checkListDetailState.update { AppState.Error(DataError.UNKNOWN.value) }
                            messagePasser.sendMessage(DataError.UNKNOWN.value)
                        }
                    }
                }
            }catch (e: Exception){
                _checkListDetailState.update { AppState.Error(DataError.UNKNOWN.value) }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Unlike deleteCheckItem, the checklist comes from the caller rather than the current state,
     * so this call goes ahead even when the state is not Success.
     */
    fun addUpdateCheckItem(checkItem: CheckItem?, newName: String, newNotes: String, checkListDetail: CheckListDetail){
        viewModelScope.launch {
            try {
                _checkListDetailState.update { AppState.Loading }
                // A null checkItem gives an empty itemId, which picks the word "created" for the
                // message below; otherwise the existing id is kept and the message says "updated".
                val item = CheckItem(checkItem?.itemId ?: "",newName,newNotes)
                when (val result = allCheckListsRepository.addUpdateCheckItem(item,checkListDetail.name,checkListDetail.checkListId)){
                    is Result.Error -> {
                        // The repository's error text is dropped here and the generic text is
                        // used, unlike in loadCheckListDetail.
                        _checkListDetailState.update { AppState.Error(DataError.UNKNOWN.value) }
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }

                    is Result.Success -> {
                        if (result.data){
                            loadCheckListDetail()
                            messagePasser.sendMessage("Item ${ if (item.itemId.isEmpty()) "created" else "updated" } successfully")
                        }else{
                            _checkListDetailState.update { AppState.Error(DataError.UNKNOWN.value) }
                            messagePasser.sendMessage(DataError.UNKNOWN.value)
                        }
                    }
                }
            }catch (e: Exception){
                _checkListDetailState.update { AppState.Error(DataError.UNKNOWN.value) }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

}
