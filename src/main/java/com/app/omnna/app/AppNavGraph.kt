/*
 * Builds the app's top-level navigation: a Scaffold whose snackbar host shows messages streamed
 * from an injected MessagePasser, wrapping a NavHost that starts at the destination
 * Utils.getStartDestination picks from isLoggedIn. Callbacks from the auth and home graphs move
 * between graphs and pop the graph being left. The feature graphs share one controller, the
 * Scaffold padding and a guarded back handler.
 */
package com.app.omnna.app

import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.app.omnna.animation.AnimateScreen
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.core.utils.Utils
import com.app.omnna.features.active_projects.presentation.navigation.activeProjGraph
import com.app.omnna.features.auth.presentation.navigation.authNavGraph
import com.app.omnna.features.home.presentation.navigation.HomeNavGraph
import com.app.omnna.features.settings.presentation.navigation.settingsNavGraph
import com.app.omnna.features.templates.presentation.navigation.templatesNavGraph

import org.koin.compose.koinInject

/**
 * isLoggedIn is used only to pick the start destination; messagePasser defaults to the
 * Koin-provided instance, so a caller can pass its own.
 */
@Composable
fun AppNavGraph(
    isLoggedIn: Boolean,
    messagePasser: MessagePasser = koinInject()
) {

    // One remembered controller keeps the back stack across recompositions and is the only route
    // between graphs below.
    val controller = rememberNavController()
    // Remembering the host state keeps one snackbar queue across recompositions instead of
    // dropping pending messages.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, the collection starts once on entering composition and is cancelled on
    // leaving; passing a different messagePasser later does not restart it.
    LaunchedEffect(Unit) {
        // showSnackbar suspends until the snackbar is dismissed, so messages are shown one at a
        // time in arrival order.
        messagePasser.messages.collect { message ->
            snackbarHostState.showSnackbar(message)
        }
    }

    Scaffold(
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        }
    ) { paddingValues ->

        /**
         * Here the padding values are passed to the nav
         * graphs so that they are passed to the screens.
         * */

        val startDestination = Utils.getStartDestination(isLoggedIn)

        NavHost(navController = controller, startDestination = startDestination) {

            /*
                * Auth navigation Graph
                *
                */
            authNavGraph(
                onSignInSuccess = {
                    controller.navigate(AppRoute.HomeGraph) {
                        // Popping the auth graph inclusively means Back from home cannot return to
                        // the sign-in screens.
                        popUpTo(AppRoute.AuthGraph::class) { inclusive = true }
                    }
                },
                paddingValues = paddingValues
            )

            /**
             * Home Nav Graph
             *
             */
            composable<AppRoute.HomeGraph>(
                enterTransition = AnimateScreen.leftEnterTransition(),
                exitTransition = AnimateScreen.leftExitTransition(),
                popEnterTransition = AnimateScreen.rightPopEnterTransition(),
                popExitTransition = AnimateScreen.rightPopExitTransition()
            ) {
                // Unlike the other graphs, the home graph gets no padding values.
                HomeNavGraph(
                    onSignOut = {
                        controller.navigate(AppRoute.AuthGraph) {
                            // The mirror of sign-in: the home graph is removed so Back from auth
                            // cannot reach signed-in screens.
                            popUpTo(AppRoute.HomeGraph::class) { inclusive = true }
                        }
                    },
                    onActiveProjClick = {
                        controller.navigate(AppRoute.ActiveProjGraph)
                    },
                    onTemplatesClick = {
                        controller.navigate(AppRoute.TemplatesGraph)
                    },
                    onSettingsClick = {
                        controller.navigate(AppRoute.SettingsGraph)
                    }
                )

            }

            /**
             * Active Projects Nav Graph
             *
             */
            activeProjGraph(
                navController = controller,
                onBackClick = { handleBackClick(controller) },
                paddingValues = paddingValues
            )

            /**
             * Templates Nav Graph
             *
             */
            templatesNavGraph(
                navController = controller,
                paddingValues = paddingValues,
                onBackClick = { handleBackClick(controller) }
            )

            /**
             * Settings Nav Graph
             *
             */
            settingsNavGraph(
                navController = controller,
                onBackClick = { handleBackClick(controller) },
                paddingValues = paddingValues
            )


        }

    }

}

private fun handleBackClick(navController: NavHostController) {
    // With no previous entry, the click does nothing instead of calling navigateUp at the root of
    // the stack.
    if (navController.previousBackStackEntry != null) {
        navController.navigateUp()
    }
}
