/*
 * Declares a sealed set of serializable singleton routes, one per navigation graph, from
 * authentication through settings.
 */
package com.app.omnna.app

import kotlinx.serialization.Serializable

/**
 * Being sealed, any exhaustive when over AppRoute must handle each object below.
 */
sealed interface AppRoute {
    @Serializable
    data object AuthGraph : AppRoute

    @Serializable
    data object HomeGraph : AppRoute

    @Serializable
    data object AllItemsGraph : AppRoute

    @Serializable
    data object AllTasksGraph : AppRoute

    @Serializable
    data object AllCheckListsGraph : AppRoute

    @Serializable
    data object TemplatesGraph : AppRoute

    @Serializable
    data object ActiveProjGraph : AppRoute

    @Serializable
    data object SettingsGraph : AppRoute
}
