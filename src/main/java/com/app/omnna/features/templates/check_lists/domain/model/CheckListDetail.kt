/*
 * A full check list: its id, its name and an ordered list of items.
 */
package com.app.omnna.features.templates.check_lists.domain.model

data class CheckListDetail(
    val checkListId: String,
    val name: String,
    val checkItems: List<CheckItem>,
)
