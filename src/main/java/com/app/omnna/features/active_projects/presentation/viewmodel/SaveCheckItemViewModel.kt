/*
 * Collects the data for saving one checklist item: a hand-drawn signature, a list of picked
 * images, and the progress of the save request. Drawing events from the UI go through onAction
 * into DrawingState. Points collect in currentPath until the stroke ends, and then the stroke
 * moves into paths. Picked images are stored as pairs sorted by their Long value, largest first,
 * and only their strings are exposed. saveCheckItem reads both states and the canvas size last
 * stored by updateSize, encodes the images and signature to Base64, sends them to the repository
 * and publishes Loading, Error or Success.
 */
package com.app.omnna.features.active_projects.presentation.viewmodel

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.core.utils.UriToBase64String
import com.app.omnna.core.utils.toBase64String
import com.app.omnna.features.active_projects.domain.ActiveProjRepository
import com.app.omnna.features.active_projects.domain.model.SaveProjCheckItem
import com.app.omnna.features.active_projects.presentation.components.drawToBitmap
import com.app.omnna.features.active_projects.presentation.models.DrawingAction
import com.app.omnna.features.active_projects.presentation.models.DrawingState
import com.app.omnna.features.active_projects.presentation.models.ErrorTypes
import com.app.omnna.features.active_projects.presentation.models.PathData
import com.app.omnna.features.active_projects.presentation.navigation.utils.CheckNav
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SaveCheckItemViewModel(
    private val activeProjRepository: ActiveProjRepository,
    private val uriToBase64String: UriToBase64String,
    private val checkNav: CheckNav,
    private val messagePasser: MessagePasser
) : ViewModel() {
    private val _drawingState = MutableStateFlow(DrawingState())
    val drawingState = _drawingState.asStateFlow()

    /**
     * Each entry pairs a Long sort key with an image URI string, and addImage keeps the list
     * ordered by that key, largest first.
     */
    private val _imageUris = MutableStateFlow<List<Pair<Long, String>>>(emptyList())
    /**
     * Only the strings are exposed, in the same order, so an index into this list matches the
     * internal list. Eagerly starts collecting at once in viewModelScope.
     */
    val imageUris = _imageUris.map { list ->
        list.map { it.second }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())


    private val _saveCheckUIState = MutableStateFlow<AppState<Boolean, String>>(AppState.Idle)
    val saveCheckUIState: StateFlow<AppState<Boolean, String>> = _saveCheckUIState

    /**
     * The signature bitmap is rendered at this size, which stays 0 by 0 until updateSize is
     * called.
     */
    private var canvasSize: IntSize = IntSize(0, 0)

    fun onAction(action: DrawingAction) {
        when (action) {
            is DrawingAction.OnDraw -> onDraw(action.offset)
            DrawingAction.OnClearCanvasClick -> onClearCanvasClick()
            DrawingAction.OnNewPathStart -> onNewPathStart()
            DrawingAction.OnPathEnd -> onPathEnd()
        }
    }

    /**
     * Nothing happens when no stroke was started, so a stray end event never adds an empty path.
     */
    private fun onPathEnd() {
        val currentPath = drawingState.value.currentPath ?: return
        _drawingState.update {
            it.copy(
                currentPath = null,
                paths = it.paths + currentPath
            )
        }
    }

    /**
     * Starts a stroke with no points and a millisecond timestamp as its id. Any unfinished
     * currentPath is replaced without being kept.
     */
    private fun onNewPathStart() {
        _drawingState.update {
            it.copy(
                currentPath = PathData(
                    id = System.currentTimeMillis().toString(),
                    path = emptyList()
                )
            )
        }
    }

    /**
     * Points that arrive before OnNewPathStart are dropped because there is no current stroke.
     */
    private fun onDraw(offset: Offset) {
        val currentPath = drawingState.value.currentPath ?: return
        _drawingState.update {
            it.copy(
                currentPath = currentPath.copy(
                    path = currentPath.path + offset
                )
            )
        }
    }

    /**
     * Removes both the finished strokes and any stroke still in progress.
     */
    private fun onClearCanvasClick() {
        _drawingState.update {
            it.copy(
                currentPath = null,
                paths = emptyList()
            )
        }
    }


    /**
     * When allowWithoutImg is true, the save can go ahead with an empty image list, for example
     * after the UI has handled "NO_IMAGES".
     */
    fun saveCheckItem(
        allowWithoutImg: Boolean = false
    ) {
        viewModelScope.launch {
            try {
                // Loading is set before validation, so every exit path below replaces it.
                _saveCheckUIState.update {
                    AppState.Loading
                }

                // Only finished paths count here, so a stroke still in progress does not pass the
                // signature check.
                if (_drawingState.value.paths.isEmpty()){
                    _saveCheckUIState.update {
                        AppState.Error(ErrorTypes.NO_SIGN.value)
                    }
                    return@launch
                }

                if (_imageUris.value.isEmpty() && !allowWithoutImg){
                    _saveCheckUIState.update {
                        AppState.Error("NO_IMAGES")
                    }
                    return@launch
                }

                // An image whose conversion returns null is sent as an empty string, which keeps
                // the list the same length as the picked images.
                val listOfImgStr = _imageUris.value.map {
                    uriToBase64String.uriToBase64(it.second) ?: ""
                }

                val bitmap = drawToBitmap(
                    paths = _drawingState.value.paths,
                    size = canvasSize
                )
                // A bitmap that encodes to "abc" becomes "data:image/png;base64,abc" and marks the
                // item "Completed". A null bitmap gives an empty string and "Not Completed".
                val base64String = bitmap?.toBase64String()?.let {
                    "data:image/png;base64,$it"
                } ?: ""

                val result = activeProjRepository.saveCheckItem(
                    SaveProjCheckItem(
                        projectChecklistId = checkNav.projectChecklistId,
                        userId = "",
                        images = listOfImgStr,
                        signature = base64String,
                        isCompleted = if (base64String == "") "Not Completed" else "Completed",
                        checkItemId = checkNav.checkItemId,
                        taskId = checkNav.taskId
                    )
                )

                // Each outcome updates the UI state and also sends a message through
                // messagePasser.
                when (result) {
                    is Result.Error -> {
                        _saveCheckUIState.update {
                            AppState.Error(
                                result.error
                            )
                        }
                        messagePasser.sendMessage(result.error)
                    }

                    is Result.Success -> {
                        _saveCheckUIState.update {
                            AppState.Success(
                                result.data
                            )
                        }
                        messagePasser.sendMessage("Item updated successfully")
                    }
                }

            } catch (e: Exception) {
                // An exception from conversion, drawing or the repository call ends as an UNKNOWN
                // error instead of leaving the state at Loading.
                _saveCheckUIState.update {
                    AppState.Error(
                        DataError.UNKNOWN.value
                    )
                }
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }

    }

    /**
     * New picks are merged with the existing entries and the list is re-sorted by key, largest
     * first. For example, existing (5,"a") plus picked (9,"b") and (1,"c") gives b, a, c.
     * Duplicate entries are kept.
     */
    fun addImage(pickedImageUris: List<Pair<Long, String>>) {
        viewModelScope.launch {
            val newImageUris = _imageUris.value.toMutableList()
            pickedImageUris.let {
                newImageUris.addAll(it)
            }

            if (newImageUris.size > 1){
                newImageUris.sortByDescending {
                    it.first
                }
            }

            _imageUris.update {
                newImageUris
            }
        }
    }

    /**
     * The index refers to the position in imageUris, which is the same order as the internal
     * list.
     */
    fun removeImage(index: Int) {
        viewModelScope.launch {
            _imageUris.update {
                val newImageUris = _imageUris.value.toMutableList()

                // The index must lie within the current list, or removeAt throws inside the
                // coroutine.
                newImageUris.removeAt(index)
                newImageUris
            }
        }
    }

    /**
     * Returns the state to Idle so the UI can clear a shown error or success before the next save.
     */
    fun resetState(){
        _saveCheckUIState.update {
            AppState.Idle
        }
    }

    /**
     * The size is only stored here and is first used by the next saveCheckItem call.
     */
    fun updateSize(size: IntSize) {
        canvasSize = size
    }




}
