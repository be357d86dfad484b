/*
 * Holds two fixed composable lambdas for the task list screen: an add icon tinted with the theme's
 * primary colour, and a 2 dp spacer shaped as lazy-list item content. As object vals, each is
 * built once and the same instance is shared by every caller.
 */
package com.app.omnna.features.templates.tasks.presentation.screen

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

@Suppress("NonAsciiCharacters", "FunctionName", "PropertyName", "ktlint:standard:property-naming", "ktlint:standard:function-naming")
internal object ComposableSingletonsAllTaskListScreen {
    /**
     * The icon shows no text of its own, so the "Create Task" description is the label that
     * accessibility services read out.
     */
    internal val createTaskIcon: @Composable() (() -> Unit) =
        {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = "Create Task",
                tint = MaterialTheme.colorScheme.primary
            )
        }

    /**
     * The LazyItemScope receiver lets this lambda be passed directly as a lazy-list item. The item
     * adds 2 dp of vertical space.
     */
    internal val taskSpacer: @Composable() (LazyItemScope.() -> Unit) =
        {
            Spacer(Modifier.height(2.dp))
        }
}
