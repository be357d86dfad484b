/*
 * Registers the templates section as a nested navigation graph whose start destination is the
 * templates hub screen. The hub's three callbacks each navigate to a section graph that is
 * registered inside this same nested graph by the calls at its end. The host's padding and back
 * handler are passed unchanged to the hub and to every child graph.
 */
package com.app.omnna.features.templates.presentation.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navigation

import com.app.omnna.animation.AnimateScreen
import com.app.omnna.app.AppRoute
import com.app.omnna.features.templates.check_lists.presentation.navigation.allCheckListsGraph
import com.app.omnna.features.templates.items.presentation.navigation.allItemsGraph
import com.app.omnna.features.templates.presentation.screens.TemplatesScreen
import com.app.omnna.features.templates.tasks.presentation.navigation.allTasksGraph

fun NavGraphBuilder.templatesNavGraph(
    navController: NavHostController,
    paddingValues: PaddingValues,
    onBackClick: () -> Unit
) {
    navigation<AppRoute.TemplatesGraph>(
        startDestination = TemplatesRoute.TemplatesScreen
    ) {
        // Forward moves use left-direction transitions and pops use right-direction ones, so going
        // back animates opposite to going forward.
        composable<TemplatesRoute.TemplatesScreen>(
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            enterTransition = AnimateScreen.leftEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition(),
            exitTransition = AnimateScreen.leftExitTransition()
        ) {
            TemplatesScreen(
                onAllTasksClick = remember(navController) {
                    {
                        navController.navigate(AppRoute.AllTasksGraph)
                    }
                },
                onAllCheckListClick = remember(navController) {
                    {
                        navController.navigate(AppRoute.AllCheckListsGraph)
                    }
                },
                onAllItemsClick = remember(navController) {
                    {
                        navController.navigate(AppRoute.AllItemsGraph)
                    }
                },
                onBackClick = onBackClick,
                paddingValues = paddingValues
            )
        }
        // Declared inside this navigation block, so these graphs are nested under
        // AppRoute.TemplatesGraph.
        allTasksGraph(navController, onBackClick, paddingValues)
        allCheckListsGraph(navController, onBackClick, paddingValues)
        allItemsGraph(navController, onBackClick, paddingValues)
    }
}
