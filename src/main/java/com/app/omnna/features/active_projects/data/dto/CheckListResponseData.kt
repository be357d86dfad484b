/*
 * Models a checklist response holding its name and its list of item details.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails if either JSON key is missing.
 */
@Serializable
data class CheckListResponseData (

    @SerialName("project_checklist_name")
    val projectChecklistName: String,

    @SerialName("itemDetail")
    val projCheckListItems: List<ProjCheckListItem>
)
