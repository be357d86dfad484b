/*
 * One check list entry with an id, a name and a notes string.
 */
package com.app.omnna.features.templates.check_lists.domain.model

data class CheckItem(
    val itemId: String,
    val name: String,
    val notes: String,
)
