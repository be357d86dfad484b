/*
 * Chooses the first navigation graph: home when the user is logged in, auth otherwise.
 */
package com.app.omnna.core.utils

import com.app.omnna.app.AppRoute

object Utils {
    fun getStartDestination(isLoggedIn: Boolean): AppRoute =
        if (isLoggedIn) AppRoute.HomeGraph else AppRoute.AuthGraph
}
