/*
 * Holds one checklist entry: name, id, notes, assignees, status text with its Compose Color, and
 * an assignment flag.
 */
package com.app.omnna.features.active_projects.domain.model

import androidx.compose.ui.graphics.Color
import com.app.omnna.common.doamin.model.Assignee

data class ProjCheckItem(
    val notes: String,
    val name: String,
    val id: String,
    val assignee:List<Assignee>,
    val status:String,
    val statusColor: Color,
    val isAssignedUser: Boolean
)
