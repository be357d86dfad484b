/*
 * Holds one checklist entry's id and name; the id is read from the checklist_id key.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AllCheckListItemDto(
    @SerialName("checklist_id")
    val checklistId:String,
    val name:String
)
