/*
 * Registers the checklist navigation graph with three destinations: the list of all checklists as
 * the start screen, a checklist detail screen, and an edit screen used both to create and to edit.
 * The list screen opens the detail or edit screen by checklist id through typed routes. Each
 * destination reads its id back with toRoute and passes it to its Koin view model. A local
 * needsReload flag is shared by the edit and list destinations, so a save on the edit screen
 * causes one reload of the list the next time the list composes. All three destinations use the
 * same slide transitions, and every back callback goes through handleBackClick.
 */
package com.app.omnna.features.templates.check_lists.presentation.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.toRoute
import com.app.omnna.animation.AnimateScreen
import com.app.omnna.app.AppRoute
import com.app.omnna.features.templates.check_lists.presentation.screen.AllCheckListsScreen
import com.app.omnna.features.templates.check_lists.presentation.screen.CheckListDetailScreen
import com.app.omnna.features.templates.check_lists.presentation.screen.CheckListEditScreen
import com.app.omnna.features.templates.check_lists.presentation.viewmodel.AllCheckListsViewModel
import com.app.omnna.features.templates.check_lists.presentation.viewmodel.CheckListDetailViewModel
import com.app.omnna.features.templates.check_lists.presentation.viewmodel.CheckListEditViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

fun NavGraphBuilder.allCheckListsGraph(
    navController: NavHostController,
    onBackClick: () -> Unit,
    paddingValues: PaddingValues,
) {

    // This is a plain captured variable, not Compose state, so setting it never triggers
    // recomposition. It is only read when the list destination's content composes again, for
    // example after the edit screen pops.
    var needsReload = false

    navigation<AppRoute.AllCheckListsGraph>(
        startDestination = AllCheckListsRoute.AllCheckListsScreen
    ) {
        composable<AllCheckListsRoute.AllCheckListsScreen>(
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ) {
            // Reload the list once after a checklist was saved on the edit screen
            val allCheckListsViewModel = koinViewModel<AllCheckListsViewModel>()
            // The check runs during composition. The flag is cleared right after the reload so
            // that later recompositions of the list do not reload it again.
            if (needsReload) {
                allCheckListsViewModel.resetAndLoadData()
                needsReload = false
            }
            AllCheckListsScreen(
                paddingValues = paddingValues,
                allCheckListsViewModel = allCheckListsViewModel,
                onCheckListClick = { checkListId ->
                    navController.navigate(AllCheckListsRoute.CheckListDetailScreen(checkListId))
                },
                moveToCreateScreen = {
                    navController.navigate(AllCheckListsRoute.CheckListEditScreen())
                },
                moveToEditCheckList = { checkListId ->
                    navController.navigate(AllCheckListsRoute.CheckListEditScreen(checkListId))
                }
            ) { handleBackClick(navController, onBackClick) }
        }
        composable<AllCheckListsRoute.CheckListDetailScreen>(
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ) { backStackEntry ->
            backStackEntry.toRoute<AllCheckListsRoute.CheckListDetailScreen>().let {
                val checkListId = it.checkListId
                // parametersOf hands the route's id to the view model's Koin definition. The
                // instance is tied to this back stack entry, so each opened checklist gets its own
                // view model.
                val checkListDetailViewModel: CheckListDetailViewModel =
                    koinViewModel { parametersOf(checkListId) }
                CheckListDetailScreen(
                    paddingValues = paddingValues,
                    checkListDetailViewModel
                ) { handleBackClick(navController, onBackClick) }
            }
        }
        composable<AllCheckListsRoute.CheckListEditScreen>(
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ) { backStackEntry ->
            backStackEntry.toRoute<AllCheckListsRoute.CheckListEditScreen>().let {
                // Opened from the create action, the route is built without an argument, so this
                // holds the route's default value. Opened for editing, it carries the chosen
                // checklist's id.
                val checkListId = it.checkListId
                val editCheckListViewModel: CheckListEditViewModel =
                    koinViewModel { parametersOf(checkListId) }
                // On save, the flag is set before navigateUp, so the list destination sees it as
                // true when it composes again and reloads once.
                CheckListEditScreen(
                    paddingValues = paddingValues,
                    checkListEditViewModel = editCheckListViewModel,
                    onCheckListSaved = {
                        needsReload = true
                        navController.navigateUp()
                    },
                    onBackClick = { handleBackClick(navController, onBackClick) },
                    checkListId = it.checkListId
                )
            }
        }
    }
}

/**
 * If no entry sits below the current one in this controller's back stack, the outer onBackClick
 * handles the back action. Otherwise navigateUp pops one level, for example from the edit screen
 * back to the list.
 */
private fun handleBackClick(navController: NavHostController, onBackClick: () -> Unit) {
    if (navController.previousBackStackEntry == null) {
        onBackClick()
    } else {
        navController.navigateUp()
    }
}
