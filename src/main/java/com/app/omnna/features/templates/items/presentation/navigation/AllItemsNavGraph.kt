package com.app.omnna.features.templates.items.presentation.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation

import com.app.omnna.animation.AnimateScreen
import com.app.omnna.app.AppRoute
import com.app.omnna.features.templates.items.presentation.screen.AllItemsScreen

/**
 * Navigation graph for the All Items screen.
 * Manages navigation for viewing item list.
 *
 * @param navController NavHostController for navigation operations
 * @param onBackClick Callback for back button click from root screen
 * @param paddingValues PaddingValues from parent scaffold
 */
fun NavGraphBuilder.allItemsGraph(
    navController: NavHostController,
    onBackClick: () -> Unit,
    paddingValues: PaddingValues
) {
    // AllItemsScreen is the start destination, so entering AppRoute.AllItemsGraph lands on it.
    navigation<AppRoute.AllItemsGraph>(
        startDestination = AllItemsRoute.AllItemsScreen
    ) {
        // Forward navigation slides in from the left; popping back uses the right-side pop
        // transitions.
        composable<AllItemsRoute.AllItemsScreen>(
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ) {
            // Keyed on both inputs so the lambda is rebuilt only when either changes, keeping a
            // stable callback across recompositions.
            val backClick = remember(navController, onBackClick) {
                {
                    handleBackClick(navController, onBackClick)
                }
            }
            // Padding comes from the parent scaffold so content sits inside its bars.
            AllItemsScreen(
                paddingValues = paddingValues,
                onBackClick = backClick
            )
        }
    }
}

/**
 * Handles back button navigation logic for the All Items screen.
 * If there's a previous entry in the back stack, navigate back.
 * Otherwise, execute the default back click callback.
 */
private fun handleBackClick(navController: NavHostController, onBackClick: () -> Unit) {
    // With no earlier entry, navigateUp would leave this graph's start screen, so the parent's
    // callback handles back instead.
    if (navController.previousBackStackEntry == null) {
        onBackClick()
    } else {
        navController.navigateUp()
    }
}
