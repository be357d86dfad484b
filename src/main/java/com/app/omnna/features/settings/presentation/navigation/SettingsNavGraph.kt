/*
 * Builds a nested settings graph under AppRoute.SettingsGraph whose only destination,
 * SettingsRoute.SettingsScreen, is also its start. The screen receives the shared padding and a
 * back callback that steps up the controller's stack, or defers to the caller's onBackClick when
 * no entry lies beneath it.
 */
package com.app.omnna.features.settings.presentation.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import com.app.omnna.animation.AnimateScreen
import com.app.omnna.app.AppRoute
import com.app.omnna.features.settings.presentation.screen.SettingsScreen

fun NavGraphBuilder.settingsNavGraph(
    navController: NavHostController,
    onBackClick: () -> Unit,
    paddingValues: PaddingValues
) {
    navigation<AppRoute.SettingsGraph>(
        startDestination = SettingsRoute.SettingsScreen
    ) {
        // Pushing this screen plays the left enter and exit animations, while popping back plays
        // the right ones, so the slide direction follows the navigation direction.
        composable<SettingsRoute.SettingsScreen>(
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition(),
        ) {
            // The back lambda reads the back stack when it is pressed, not when the screen is
            // composed.
            SettingsScreen(
                onBackClick = {
                    handleBackClick(navController, onBackClick)
                },
                paddingValues = paddingValues
            )
        }

    }
}

// Navigates up within the graph, or hands the back press to the caller when this is the first entry.
private fun handleBackClick(
    navController: NavHostController,
    onBackClick: () -> Unit
) {
    if (navController.previousBackStackEntry == null) {
        onBackClick()
    } else {
        navController.navigateUp()
    }
}
