/*
 * Copies an assignee DTO's id and name into the shared Assignee model.
 */
package com.app.omnna.features.active_projects.domain.mappers

import com.app.omnna.common.data.model.AssigneeDto
import com.app.omnna.common.doamin.model.Assignee

fun AssigneeDto.toAssignee(): Assignee {
    return Assignee(
        id = id,
        name = name
    )
}
