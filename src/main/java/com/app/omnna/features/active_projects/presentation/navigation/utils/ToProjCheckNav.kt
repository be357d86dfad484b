package com.app.omnna.features.active_projects.presentation.navigation.utils

import com.app.omnna.features.active_projects.domain.model.ProjCheckItem

/**
 * The checklist item's id becomes checkListId, while projectId comes from the task's projectChecklistId,
 * so both identifiers travel together.
 */
internal fun ProjTaskNav.toProjCheckNav(projCheckItem: ProjCheckItem) = CheckNav(
    projectId = this.projectChecklistId,
    taskId = this.taskId,
    checkListId = projCheckItem.id,
    checkListName = projCheckItem.name
)
