/*
 * A serializable wrapper holding only the checklist id, written under the JSON key checklist_id.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckListDetailIdentifier(
    @SerialName("checklist_id") val checkListId: String
)
