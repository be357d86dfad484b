/*
 * Holds the stroke being drawn, if any, plus the finished strokes.
 */
package com.app.omnna.features.active_projects.presentation.models

data class DrawingState(
    val currentPath: PathData? = null,
    val paths: List<PathData> = emptyList()
)
