package com.app.omnna.features.active_projects.domain.mappers

import com.app.omnna.features.active_projects.data.dto.SaveProjCheckIdentifier
import com.app.omnna.features.active_projects.domain.model.SaveProjCheckItem

/**
 * userId comes from the caller-supplied userId rather than the item itself, so the current
 * user is recorded as completer.
 */
fun SaveProjCheckItem.toSaveProjCheckIdentifier(userId: String): SaveProjCheckIdentifier{
    return SaveProjCheckIdentifier(
        checkListId = checkItemId,
        projectId = projectChecklistId,
        taskId = taskId,
        isCompleted = isCompleted,
        userId = userId,
        signature = signature,
        images = images
    )
}
