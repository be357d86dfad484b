/*
 * Serializable holder pairing a total, kept as a String, with a list of AllItemsItemDto.
 */
package com.app.omnna.features.templates.items.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class AllItemsResponseData(
    val total: String,
    val data: List<AllItemsItemDto>
)
