/*
 * Holds one home menu entry: its numeric id, icon and localized content-description string.
 */
package com.app.omnna.features.home.presentation.utils

import androidx.compose.ui.graphics.vector.ImageVector
import org.jetbrains.compose.resources.StringResource

data class HomeMenuItem(
    val id: Int,
    val imageVector: ImageVector,
    val contentDesc: StringResource
)
