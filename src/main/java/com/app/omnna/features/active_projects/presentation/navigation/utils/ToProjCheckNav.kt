package com.app.omnna.features.active_projects.presentation.navigation.utils

import com.app.omnna.features.active_projects.domain.model.ProjCheckItem

/**
 * The checklist item's id becomes checkItemId, while projectChecklistId comes from the task's projectChecklistId,
 * so both identifiers travel together.
 */
internal fun ProjTaskNav.toProjCheckNav(projCheckItem: ProjCheckItem) = CheckNav(
    projectChecklistId = this.projectChecklistId,
    taskId = this.taskId,
    checkItemId = projCheckItem.id,
    checkItemName = projCheckItem.name
)
