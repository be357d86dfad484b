/*
 * These are serializable type-safe route keys for the authentication graph's destinations.
 */
package com.app.omnna.features.auth.presentation.navigation

import kotlinx.serialization.Serializable

sealed class AuthRoute {
    @Serializable
    data object SignInScreen : AuthRoute()
}
