/*
 * Serializable search text, offset and limit for requesting one page.
 */
package com.app.omnna.features.templates.items.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class AllItemsIdentifier(
    val searchText: String,
    val offset: Int,
    val limit: Int
)
