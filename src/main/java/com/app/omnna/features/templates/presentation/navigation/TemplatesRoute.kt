/*
 * Defines the type-safe, serializable route for the templates hub screen.
 */
package com.app.omnna.features.templates.presentation.navigation

import kotlinx.serialization.Serializable

sealed interface TemplatesRoute {
    @Serializable
    data object TemplatesScreen : TemplatesRoute
}
