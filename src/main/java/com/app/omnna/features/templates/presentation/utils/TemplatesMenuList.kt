package com.app.omnna.features.templates.presentation.utils

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.List
import androidx.compose.material.icons.outlined.Checklist
import androidx.compose.material.icons.outlined.Task
import com.app.omnna.features.home.presentation.utils.HomeMenuItem
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.templates_checklists
import melvenia.composeapp.generated.resources.templates_items
import melvenia.composeapp.generated.resources.templates_tasks

/**
 * TemplatesScreen matches these ids: 1 opens tasks, 2 checklists, 3 items.
 */
fun getTemplatesMenuList(): List<HomeMenuItem> = listOf(
    HomeMenuItem(
        id = 1,
        imageVector = Icons.Outlined.Task,
        contentDesc = Res.string.templates_tasks
    ),
    HomeMenuItem(
        id = 2,
        imageVector = Icons.Outlined.Checklist,
        contentDesc = Res.string.templates_checklists
    ),
    HomeMenuItem(
        id = 3,
        imageVector = Icons.AutoMirrored.Outlined.List,
        contentDesc = Res.string.templates_items
    )
)
