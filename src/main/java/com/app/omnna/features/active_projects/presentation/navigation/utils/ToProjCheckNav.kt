package com.app.omnna.features.active_projects.presentation.navigation.utils

import com.app.omnna.features.active_projects.domain.model.ProjCheckItem

/**
 * The checklist item's id becomes uid, while checkTaskId comes from the task's projectChecklistId,
 * so both identifiers travel together.
 */
internal fun ProjTaskNav.toProjCheckNav(projCheckItem: ProjCheckItem) = CheckNav(
    checkTaskId = this.projectChecklistId,
    taskId = this.taskId,
    uid = projCheckItem.id,
    name = projCheckItem.name
)
