/*
 * Provides ready-made slot contents for filter chips and the filter sheet's buttons: three
 * checkmark icons with a localized "selected" description, and two text labels for clear and
 * apply. Each is a top-level lambda value, so it is created once and can be passed directly into a
 * matching slot parameter. The icons fit a chip's icon slot and the labels fit a button's RowScope
 * content slot.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.apply_button
import melvenia.composeapp.generated.resources.clear_button
import melvenia.composeapp.generated.resources.selected_content_desc

import org.jetbrains.compose.resources.stringResource

/**
 * Checkmark for a selected status chip. It is sized with FilterChipDefaults.IconSize so it matches
 * the chip's own icon slot. Its description is read from resources during composition, so it
 * follows the current locale.
 */
internal val selectedStatusIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Done,
        contentDescription = stringResource(Res.string.selected_content_desc),
        modifier = Modifier.size(FilterChipDefaults.IconSize)
    )
}

/**
 * Same checkmark as selectedStatusIconLambda, kept as its own value; changing one does not change the
 * others.
 */
internal val selectedAssigneeIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Done,
        contentDescription = stringResource(Res.string.selected_content_desc),
        modifier = Modifier.size(FilterChipDefaults.IconSize)
    )
}

/**
 * Checkmark for a selected tag chip; it is drawn the same way as the status and assignee marks but
 * is its own value.
 */
internal val selectedTagIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Done,
        contentDescription = stringResource(Res.string.selected_content_desc),
        modifier = Modifier.size(FilterChipDefaults.IconSize)
    )
}

/**
 * Clear button label. The RowScope receiver matches the content slot type of Material3 buttons.
 * The text uses the surface color, so it only stands out on a container that contrasts with
 * surface.
 */
internal val clearButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(Res.string.clear_button),
        color = MaterialTheme.colorScheme.surface,
        style = MaterialTheme.typography.bodyLarge
    )
}

/**
 * Apply button label, styled like the clear label so the two buttons read as a pair.
 */
internal val applyButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(Res.string.apply_button),
        color = MaterialTheme.colorScheme.surface,
        style = MaterialTheme.typography.bodyLarge
    )
}
