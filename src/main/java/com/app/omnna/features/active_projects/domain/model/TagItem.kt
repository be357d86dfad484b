/*
 * Pairs a tag's display name with its identifier as an immutable value.
 */
package com.app.omnna.features.active_projects.domain.model

data class TagItem(
    val tagName: String,
    val tagId: String
)
