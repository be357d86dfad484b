/*
 * Builds a nested navigation graph with three destinations: a task list, a task detail screen and
 * a task edit screen. All three use the same slide transitions and the host's padding. The list
 * opens the detail or edit screen by task id, and it opens the edit screen with an empty id
 * through its create callback. Koin supplies each view model, and the detail and edit view models
 * receive the route's task id. A local flag captured by the destination lambdas carries a save
 * signal from the edit screen back to the list.
 */
package com.app.omnna.features.templates.tasks.presentation.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.NavGraphBuilder
import androidx.navigation.toRoute
import com.app.omnna.animation.AnimateScreen
import com.app.omnna.app.AppRoute
import com.app.omnna.features.templates.tasks.presentation.screen.AllTaskDetailEditScreen
import com.app.omnna.features.templates.tasks.presentation.screen.AllTaskDetailScreen
import com.app.omnna.features.templates.tasks.presentation.screen.AllTaskListScreen
import com.app.omnna.features.templates.tasks.presentation.viewmodel.AllTaskDetailEditViewModel
import com.app.omnna.features.templates.tasks.presentation.viewmodel.AllTaskDetailViewModel
import com.app.omnna.features.templates.tasks.presentation.viewmodel.AllTasksViewModel
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

fun NavGraphBuilder.allTasksGraph(
    navController: NavHostController,
    onBackClick: () -> Unit,
    paddingValues: PaddingValues
) {
    // Set when a task is saved so the list reloads its data the next time it is shown
    var reloadOnResume = false
    navigation<AppRoute.AllTasksGraph>(
        startDestination = AllTasksRoute.AllTaskListScreen
    ) {
        composable<AllTasksRoute.AllTaskListScreen>(
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ) {
            val viewModel: AllTasksViewModel = koinViewModel()
            // The flag is read during composition, not held in Compose state, so setting it
            // triggers nothing by itself. The list reloads the next time it composes after a save,
            // and clearing the flag stops later recompositions from reloading again.
            if (reloadOnResume) {
                viewModel.resetAndLoadData()
                reloadOnResume = false
            }

            // Keyed on navController, so the same lambda instance survives recompositions and is
            // rebuilt only if the controller changes.
            val onTaskClick = remember(navController) {
                { taskId: String ->
                    navController.navigate(AllTasksRoute.AllTaskDetailScreen(taskId))
                }
            }
            val onCreateClick = remember(navController) {
                {
                    // The empty id reaches the same edit destination used for existing tasks.
                    navController.navigate(AllTasksRoute.AllTaskDetailEditScreen(""))
                }
            }
            // Also keyed on onBackClick, so a new outer callback from the caller is not lost to a
            // stale remembered lambda.
            val onBack = remember(navController, onBackClick) {
                {
                    handleBackClick(navController, onBackClick)
                }
            }
            val onEditClick = remember(navController) {
                { taskId: String ->
                    navController.navigate(AllTasksRoute.AllTaskDetailEditScreen(taskId))
                }
            }

            AllTaskListScreen(
                paddingValues = paddingValues,
                allTasksViewModel = viewModel,
                onTaskItemClick = onTaskClick,
                moveToCreateTask = onCreateClick,
                onBackClick = onBack,
                onEditClick = onEditClick
            )
        }

        composable<AllTasksRoute.AllTaskDetailScreen>(
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ) { backStackEntry ->
            val route = backStackEntry.toRoute<AllTasksRoute.AllTaskDetailScreen>()
            // parametersOf passes the id from the typed route into the view model's Koin
            // definition.
            val viewModel: AllTaskDetailViewModel = koinViewModel(parameters = {
                parametersOf(route.taskId)
            })
            val onBack = remember(navController, onBackClick) {
                {
                    handleBackClick(navController, onBackClick)
                }
            }

            AllTaskDetailScreen(
                paddingValues = paddingValues,
                allTaskDetailViewModel = viewModel,
                onBackClick = onBack
            )
        }

        composable<AllTasksRoute.AllTaskDetailEditScreen>(
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ) { backStackEntry ->
            val route = backStackEntry.toRoute<AllTasksRoute.AllTaskDetailEditScreen>()
            val viewModel: AllTaskDetailEditViewModel = koinViewModel(parameters = {
                parametersOf(route.taskId)
            })
            // The flag is set before popping so it is already true when the previous screen
            // composes. For example, list to edit, then save: the flag becomes true, navigateUp
            // returns to the list, resetAndLoadData runs and the flag resets. If the edit screen
            // was opened some other way, the flag stays true until the list next composes.
            val onSaved: () -> Unit = {
                reloadOnResume = true
                navController.navigateUp()
            }
            val onBack = remember(navController, onBackClick) {
                {
                    handleBackClick(navController, onBackClick)
                }
            }

            AllTaskDetailEditScreen(
                paddingValues = paddingValues,
                allTaskDetailEditViewModel = viewModel,
                onUpdateSuccess = onSaved,
                onBackClick = onBack
            )
        }
    }
}

/**
 * All three destinations share this back logic.
 */
private fun handleBackClick(
    navController: NavHostController,
    onBackClick: () -> Unit
) {
    // A null previous entry means this screen is the bottom of the controller's stack, so leaving
    // is delegated to the caller. Otherwise exactly one entry is popped.
    if (navController.previousBackStackEntry == null) {
        onBackClick()
    } else {
        navController.navigateUp()
    }
}
