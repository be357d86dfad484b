package com.app.omnna.features.templates.items.presentation.navigation

import kotlinx.serialization.Serializable

/**
 * Represents the different routes within the All Items feature.
 * Uses sealed class to ensure type-safe navigation routing.
 */
sealed class AllItemsRoute {
    /**
     * Serializable is required for type-safe navigation routes; a data object takes no arguments.
     */
    @Serializable
    data object AllItemsScreen : AllItemsRoute()
}
