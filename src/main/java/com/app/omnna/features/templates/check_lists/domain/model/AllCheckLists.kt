/*
 * A page of search results: the listed check lists plus a total count.
 */
package com.app.omnna.features.templates.check_lists.domain.model

data class AllCheckLists(
    val total: Int,
    val checkLists: List<AllCheckListItem>,
)
