/*
 * Holds one composable lambda that draws a 2 dp vertical gap, typed with a LazyItemScope receiver
 * so it runs as lazy list item content.
 */
package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val checkListItemSpacer: @Composable LazyItemScope.() -> Unit = @Composable {
    Spacer(modifier = Modifier.height(height = 2.dp))
}
