/*
 * Defines the navigation destinations for the checklist feature: a list screen, plus detail and
 * edit screens keyed by a checklist id string.
 */
package com.app.omnna.features.templates.check_lists.presentation.navigation

import kotlinx.serialization.Serializable

/**
 * Being sealed, every subclass must be declared in this package, so a `when` over these routes can
 * be exhaustive.
 */
sealed class AllCheckListsRoute {
    @Serializable
    data object AllCheckListsScreen : AllCheckListsRoute()
    @Serializable
    data class CheckListDetailScreen(val checkListId: String) : AllCheckListsRoute()
    @Serializable
    data class CheckListEditScreen(val checkListId: String = "") : AllCheckListsRoute()
}
