/*
 * Serializes a single checklist id, written to and read from JSON under the key checklist_id.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeleteCheckListIdentifier(
    @SerialName("checklist_id")
    val checkListId: String
)
