/*
 * Holds "OK" and "Cancel" button content lambdas with literal, unlocalized labels that take the
 * enclosing button's default text styling.
 */
package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val okButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Text(
        text = "OK"
    )
}

val cancelButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Text(
        text = "Cancel"
    )
}
