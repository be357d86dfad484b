/*
 * Holds composable lambdas, each created once and stored as a val, that draw the icons and the
 * spacer of a task list screen: a filter icon, a create-task icon, three close icons for removing
 * status, assignee and tag filter chips, and a small gap. Each icon reads its content description
 * from string resources while composing, so the label follows the current locale. Because the
 * lambdas are fields of objects, callers pass the same instance on every recomposition.
 */
package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.FilterAlt
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.create_task
import melvenia.composeapp.generated.resources.filter
import melvenia.composeapp.generated.resources.remove_assignee
import melvenia.composeapp.generated.resources.remove_status
import melvenia.composeapp.generated.resources.remove_tag
import org.jetbrains.compose.resources.stringResource

internal object ComposableSingletons {
    object TaskListScreen {
        /**
         * The tint is read from the theme's primary colour during composition, so it follows theme
         * changes.
         */
        val filterLambda: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Outlined.FilterAlt,
                contentDescription = stringResource(Res.string.filter),
                tint = MaterialTheme.colorScheme.primary
            )
        }

        /**
         * This has the same primary tint as the filter icon. Icons.Default is the filled icon set.
         */
        val createTaskLambda: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = stringResource(Res.string.create_task),
                tint = MaterialTheme.colorScheme.primary
            )
        }

        /**
         * The icon is sized to FilterChipDefaults.IconSize so it matches chip icons. With no tint
         * it takes the surrounding content colour.
         */
        val removeStatusLambda: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = stringResource(Res.string.remove_status),
                modifier = Modifier.size(FilterChipDefaults.IconSize),
            )
        }

        /**
         * This differs from the status icon only in the description that screen readers announce.
         */
        val removeAssigneeLambda: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = stringResource(Res.string.remove_assignee),
                modifier = Modifier.size(FilterChipDefaults.IconSize),
            )
        }

        /**
         * The same close glyph is used here, with the tag description.
         */
        val removeTagLambda: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = stringResource(Res.string.remove_tag),
                modifier = Modifier.size(FilterChipDefaults.IconSize),
            )
        }

        /**
         * The LazyItemScope receiver lets a lazy list take this as item content. It adds a 2 dp
         * vertical gap.
         */
        val spacerLambda: @Composable LazyItemScope.() -> Unit = {
            Spacer(modifier = Modifier.height(2.dp))
        }
    }
}
