/*
 * Declares the home screen's serializable navigation destination as a singleton route object.
 */
package com.app.omnna.features.home.presentation.navigation

import kotlinx.serialization.Serializable

sealed class HomeRoute {
    @Serializable
    data object HomeScreen : HomeRoute()
}
