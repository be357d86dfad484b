/*
 * Serializable pair of name and notes; both are required because neither has a default.
 */
package com.app.omnna.features.templates.items.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateItemIdentifier(
    val name: String,
    val notes: String
)
