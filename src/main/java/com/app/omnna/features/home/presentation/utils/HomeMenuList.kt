/*
 * Defines the fixed, ordered list of three home menu entries, each pairing an outlined Material
 * icon with a generated string resource.
 */
package com.app.omnna.features.home.presentation.utils

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Task
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.active_projects
import melvenia.composeapp.generated.resources.settings
import melvenia.composeapp.generated.resources.templates

/**
 * HomeViewModel drops the entry with id 2 for non-admins, so changing an id here changes who sees
 * that entry.
 */
val homeMenuList = listOf(
    HomeMenuItem(
        id = 1,
        imageVector = Icons.Outlined.Description,
        contentDesc = Res.string.active_projects
    ),
    HomeMenuItem(
        id = 2,
        imageVector = Icons.Outlined.Task,
        contentDesc = Res.string.templates
    ),
    HomeMenuItem(
        id = 3,
        imageVector = Icons.Outlined.Settings,
        contentDesc = Res.string.settings
    )
)
