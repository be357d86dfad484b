/*
 * Builds a ProjTaskNav from a task item, where showAll is true exactly when the item's
 * isAssignedUser is false.
 */
package com.app.omnna.features.active_projects.presentation.navigation.utils

import com.app.omnna.features.active_projects.domain.model.ProjTaskItem

fun ProjTaskItem.toProjTaskNav(): ProjTaskNav {
    return ProjTaskNav(
        taskName = name,
        taskId = taskId,
        projectChecklistId = projectChecklistId,
        showAll = !isAssignedUser
    )
}
