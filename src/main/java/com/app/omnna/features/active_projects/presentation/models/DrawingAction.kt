/*
 * Events a drawing canvas sends: each new point while drawing, the start and end of a stroke, and
 * a request to clear.
 */
package com.app.omnna.features.active_projects.presentation.models

import androidx.compose.ui.geometry.Offset

sealed interface DrawingAction {
    data class OnDraw(val offset: Offset) : DrawingAction
    data object OnNewPathStart : DrawingAction
    data object OnPathEnd : DrawingAction
    data object OnClearCanvasClick : DrawingAction

}
