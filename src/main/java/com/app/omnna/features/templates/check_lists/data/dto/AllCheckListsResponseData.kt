/*
 * Serializable response pairing a list of check-list item DTOs with a total held as text.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class AllCheckListsResponseData(
    val total: String,
    val data: List<AllCheckListItemDto>
)
