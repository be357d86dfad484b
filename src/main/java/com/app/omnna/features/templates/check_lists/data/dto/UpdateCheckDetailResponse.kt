/*
 * Models a checklist-update reply for kotlinx.serialization, mapping JSON checklist_name and
 * checklist_id onto name and checkListId.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateCheckDetailResponse(
    val success: String,
    val message: String,
    @SerialName("checklist_name")
    val name: String,
    @SerialName("checklist_id")
    val checkListId: String,
)
