/*
 * One stroke: an id and its ordered list of canvas points.
 */
package com.app.omnna.features.active_projects.presentation.models

import androidx.compose.ui.geometry.Offset

data class PathData(
    val id: String,
    val path: List<Offset>
)
