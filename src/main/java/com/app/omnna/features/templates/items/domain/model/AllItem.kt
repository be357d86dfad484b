/*
 * Domain item; the create mapper drops itemId, the update mapper keeps it.
 */
package com.app.omnna.features.templates.items.domain.model

data class AllItem(
    val itemId: String,
    val name: String,
    val notes: String,
)
