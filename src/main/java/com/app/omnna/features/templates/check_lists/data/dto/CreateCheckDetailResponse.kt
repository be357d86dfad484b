/*
 * Serializable model that pairs a success value and a message with a checklist's name and id.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Its JSON keys checklist_name and checklist_id decode into name and checkListId.
 */
@Serializable
data class CreateCheckDetailResponse(
    val success: String,
    val message: String,
    @SerialName(value = "checklist_name")
    val name: String,
    @SerialName(value = "checklist_id")
    val checkListId: String
)
