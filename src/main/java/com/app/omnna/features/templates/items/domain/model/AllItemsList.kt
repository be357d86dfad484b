/*
 * Items from one getAllItems call, with the response total converted to Int.
 */
package com.app.omnna.features.templates.items.domain.model

data class AllItemsList(
    val total: Int,
    val items: List<AllItem>
)
