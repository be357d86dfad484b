/*
 * Holds three string fields decoded from JSON; success is kept as text, and the checklist id comes
 * from the key checklist_id.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeleteCheckListResponse(
    val success: String,
    val message: String,
    @SerialName("checklist_id")
    val checkListId: String
)
