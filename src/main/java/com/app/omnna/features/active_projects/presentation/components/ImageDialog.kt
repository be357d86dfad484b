package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Labels are fixed English text, not string resources, so they do not follow the locale.
 */
private val cancelButtonLambda: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel", color = MaterialTheme.colorScheme.onSurface)
}

/**
 * Error color marks deletion as the destructive choice beside Cancel.
 */
private val deleteButtonLambda: @Composable RowScope.() -> Unit = {
    Text(text = "Delete", color = MaterialTheme.colorScheme.error)
}
