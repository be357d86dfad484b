/*
 * One row of the check list search results: an id and a name.
 */
package com.app.omnna.features.templates.check_lists.domain.model

data class AllCheckListItem(
    val checkListId: String,
    val name: String,
)
