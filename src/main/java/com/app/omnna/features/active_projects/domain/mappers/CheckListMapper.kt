/*
 * Maps a checklist response and its items into domain models, adding a display status and colour
 * to each item.
 */
package com.app.omnna.features.active_projects.domain.mappers

import com.app.omnna.features.active_projects.data.dto.CheckListResponseData
import com.app.omnna.features.active_projects.data.dto.ProjCheckListItem
import com.app.omnna.features.active_projects.domain.model.ProjCheckItem
import com.app.omnna.features.active_projects.domain.model.ProjCheckList
import com.app.omnna.theme.uiGreen
import com.app.omnna.theme.uiGrey

fun CheckListResponseData.toProjCheckList(): ProjCheckList {
    return ProjCheckList(
        projectChecklistName = projectChecklistName,
        projCheckItems = projCheckListItems.map { it.toProjCheckItem() }
    )
}

/**
 * An empty status is shown as "Not Started". Only a status equal to "completed", ignoring case,
 * gets uiGreen: "Completed" is green, while "In Progress" and an empty status are grey.
 * isAssignedUser holds only for "1".
 */
fun ProjCheckListItem.toProjCheckItem(): ProjCheckItem {
    return ProjCheckItem(
        notes = notes,
        name = name,
        id = id,
        assignee = assignee.map{it.toAssignee()},
        status = if (status.isEmpty()) "Not Started" else status,
        statusColor = if(status.lowercase()=="completed") uiGreen else uiGrey,
        isAssignedUser = isAssignedUser == "1"
    )
}
