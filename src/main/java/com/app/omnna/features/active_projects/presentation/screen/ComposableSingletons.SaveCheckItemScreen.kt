/*
 * Holds button content showing a hard-coded "Clear" label, tinted with the theme's surface color
 * instead of the button's default content color.
 */
package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val clearButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Text(
        text = "Clear",
        color = MaterialTheme.colorScheme.surface
    )
}
