/*
 * Keeps two composable lambdas as object properties, created once and shared by every caller: an
 * add icon tinted with the theme's primary color, and a 2 dp spacer.
 */
package com.app.omnna.features.templates.items.presentation.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsAllItemsScreen {
  val addItemIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Add,
      contentDescription = "Add item",
      tint = MaterialTheme.colorScheme.primary
    )
  }

  /**
   * The LazyItemScope receiver means this can only be invoked where a lazy list item scope is
   * available.
   */
  val itemSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(2.dp))
  }
}
