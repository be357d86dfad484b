/*
 * Serializable route keys for the settings graph, which has one screen.
 */
package com.app.omnna.features.settings.presentation.navigation

import kotlinx.serialization.Serializable

sealed class SettingsRoute {

    @Serializable
    data object SettingsScreen : SettingsRoute()

}
