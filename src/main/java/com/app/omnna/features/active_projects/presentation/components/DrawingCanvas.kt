/*
 * Turns drag gestures into DrawingAction events and draws the finished paths, plus the one in
 * progress, as black strokes with round caps. The points live in the caller's state; this code
 * only reports gestures and draws point lists as connected lines.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import com.app.omnna.features.active_projects.presentation.models.DrawingAction
import com.app.omnna.features.active_projects.presentation.models.PathData

/**
 * Signature pad: a drag starts a stroke, its points follow the finger, lifting ends it.
 */
@Composable
fun DrawingCanvas(
    paths: List<PathData>,
    currentPath: PathData?,
    onAction: (DrawingAction) -> Unit,
    modifier: Modifier = Modifier
) {
    Canvas(
        modifier = modifier.pointerInput(true) {
            // The start point is sent as a draw right after the new path begins, so a stroke keeps
            // its first point. A cancel ends the path the same way a lift does.
            detectDragGestures(
                onDragStart = {
                    onAction(DrawingAction.OnNewPathStart)
                    onAction(DrawingAction.OnDraw(it))
                },
                onDragEnd = { onAction(DrawingAction.OnPathEnd) },
                onDragCancel = { onAction(DrawingAction.OnPathEnd) },
                onDrag = { change, _ -> onAction(DrawingAction.OnDraw(change.position)) }
            )
        }
    ) {
        paths.forEach { drawStroke(it.path) }
        // Drawn last, so the stroke being made sits on top.
        currentPath?.let { drawStroke(it.path) }
    }
}

internal fun DrawScope.drawStroke(points: List<Offset>) {
    drawPath(
        path = points.toPath(),
        color = Color.Black,
        style = Stroke(width = 4f, cap = StrokeCap.Round, join = StrokeJoin.Round)
    )
}

private fun List<Offset>.toPath() = Path().apply {
    // An empty list makes an empty path and draws nothing, and a single point gives only a moveTo,
    // so nothing shows either.
    firstOrNull()?.let { moveTo(it.x, it.y) }
    drop(1).forEach { lineTo(it.x, it.y) }
}
