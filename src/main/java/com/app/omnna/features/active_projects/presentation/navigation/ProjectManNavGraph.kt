/*
 * Builds the nested navigation graph for active projects, which leads from a project list to its
 * tasks, then to a task's checklist, then to a single check item. Side screens show project
 * details and task details, add or edit a task, and edit a checklist. Each destination decodes its
 * typed route with toRoute, passes the arguments to a Koin view model through parametersOf, and
 * wires the screen's callbacks to navController. Two flags captured by every destination lambda
 * carry a refresh request backward: an editing screen sets one before navigateUp, and the list it
 * returns to reads it on its next composition, reloads once and clears it.
 */
package com.app.omnna.features.active_projects.presentation.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.toRoute
import com.app.omnna.animation.AnimateScreen
import com.app.omnna.app.AppRoute
import com.app.omnna.features.active_projects.presentation.navigation.utils.ActProjectNav
import com.app.omnna.features.active_projects.presentation.navigation.utils.CheckNav
import com.app.omnna.features.active_projects.presentation.navigation.utils.CheckProjListCustomNav
import com.app.omnna.features.active_projects.presentation.navigation.utils.ProjTaskNav
import com.app.omnna.features.active_projects.presentation.navigation.utils.SaveProjCheckCustomNav
import com.app.omnna.features.active_projects.presentation.navigation.utils.TaskProjListCustomNav
import com.app.omnna.features.active_projects.presentation.navigation.utils.toActProjectNav
import com.app.omnna.features.active_projects.presentation.navigation.utils.toProjCheckNav
import com.app.omnna.features.active_projects.presentation.navigation.utils.toProjTaskNav
import com.app.omnna.features.active_projects.presentation.screen.CheckListScreen
import com.app.omnna.features.active_projects.presentation.screen.EditProjectTaskScreen
import com.app.omnna.features.active_projects.presentation.screen.ProjCheckListEditScreen
import com.app.omnna.features.active_projects.presentation.screen.ProjectDetailScreen
import com.app.omnna.features.active_projects.presentation.screen.ProjectListScreen
import com.app.omnna.features.active_projects.presentation.screen.SaveCheckItemScreen
import com.app.omnna.features.active_projects.presentation.screen.TaskDetailScreen
import com.app.omnna.features.active_projects.presentation.screen.TaskListScreen
import com.app.omnna.features.active_projects.presentation.viewmodel.CheckListViewModel
import com.app.omnna.features.active_projects.presentation.viewmodel.EditProjectTaskViewModel
import com.app.omnna.features.active_projects.presentation.viewmodel.ProjCheckListEditViewModel
import com.app.omnna.features.active_projects.presentation.viewmodel.ProjectDetailViewModel
import com.app.omnna.features.active_projects.presentation.viewmodel.SaveCheckItemViewModel
import com.app.omnna.features.active_projects.presentation.viewmodel.TaskDetailViewModel
import com.app.omnna.features.active_projects.presentation.viewmodel.TaskListViewModel
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import kotlin.reflect.typeOf

//region Project Management

fun NavGraphBuilder.activeProjGraph(
    navController: NavHostController,
    onBackClick: () -> Unit,
    paddingValues: PaddingValues
) {
    // These are plain local vars, not Compose state, so writing them does not by itself cause
    // recomposition. They only take effect because navigateUp brings the list destination back
    // into composition, where the flag is read. Both live in the closure shared by every
    // destination lambda of this builder.
    var refreshChecks = false
    // The task detail, task edit and checklist edit screens set this flag, and TaskListScreen
    // reads and clears it.
    var refreshTasks = false

    // This nested graph is entered through AppRoute.ActiveProjGraph, and opening it lands on
    // ProjectListScreen. Every destination below uses the same left enter/exit and right pop
    // transitions.
    navigation<AppRoute.ActiveProjGraph>(
        startDestination = ActiveProjRoute.ProjectListScreen
    ) {

        composable<ActiveProjRoute.ProjectListScreen>(
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ) {

            // Tapping a project serializes the whole project into an ActProjectNav route argument.
            // The details action instead passes projectId, jobId and projectName as separate route
            // fields.
            ProjectListScreen(
                paddingValues = paddingValues,
                onBackClick = { handleBackClick(navController, onBackClick) },
                onActiveProjClick = { project ->
                    navController.navigate(
                        ActiveProjRoute.TaskListScreen(project.toActProjectNav())
                    )
                },
                onViewDetailsClick = {
                    projectId, jobId, projectName ->
                    navController.navigate(ActiveProjRoute.ProjectDetailScreen(projectId, jobId, projectName))
                }
            )
        }

        // ActProjectNav is not a primitive route type, so type-safe navigation needs this custom
        // NavType to write it into the route and read it back. Without the typeMap entry,
        // navigating here or calling toRoute fails.
        composable<ActiveProjRoute.TaskListScreen>(
            typeMap = mapOf(
                typeOf<ActProjectNav>() to TaskProjListCustomNav.TaskListNavType
            ),
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ) { backstackEntry ->

            val args = backstackEntry.toRoute<ActiveProjRoute.TaskListScreen>()
            // koinViewModel ties the instance to this back stack entry. Returning here via
            // navigateUp therefore reuses the same view model with its already loaded list, which
            // is why the refreshTasks flag is needed to force a reload.
            val taskListViewModel: TaskListViewModel = koinViewModel(
                parameters = { parametersOf(args.actProjectNav) }
            )

            // If we were told to refresh, trigger the refresh action
            if (refreshTasks) {
                taskListViewModel.getTaskList(isClear = true)
                // This block runs again on every recomposition, so clearing the flag right after
                // the call limits the reload to one per request.
                refreshTasks = false
            }

            // Edit and create both open EditProjectTaskScreen with the project and job taken from
            // the current route. Delete is handled in place by the view model with no navigation,
            // and the checklist update action opens ProjCheckListEditScreen for that task.
            TaskListScreen(
                paddingValues = paddingValues,
                jobName = args.actProjectNav.jobName,
                onTaskItemClick = { task ->
                    navController.navigate(ActiveProjRoute.CheckListScreen(task.toProjTaskNav()))
                },
                onBackClick = { handleBackClick(navController, onBackClick) },
                taskListViewModel=taskListViewModel,
                onViewDetailsClick = {
                        taskId ->
                    navController.navigate(ActiveProjRoute.TaskDetailScreen(taskId))
                },
                onEditTaskClick = {
                        taskId ->
                    navController.navigate(ActiveProjRoute.EditProjectTaskScreen(args.actProjectNav.projectId, args.actProjectNav.jobId, taskId))
                },
                onDeleteTaskClick = {
                        taskId->
                    taskListViewModel.deleteTask(taskId = taskId)
                },
                onUpdateChecklistClick = {
                        taskId ->
                        navController.navigate(ActiveProjRoute.ProjCheckListEditScreen(taskId))
                },
                onCreateTaskClick = {
                    navController.navigate(ActiveProjRoute.EditProjectTaskScreen(args.actProjectNav.projectId, args.actProjectNav.jobId, ""))
                }
            )
        }

        composable<ActiveProjRoute.TaskDetailScreen>(
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ) { backstackEntry ->
            val args = backstackEntry.toRoute<ActiveProjRoute.TaskDetailScreen>()
            // The view model receives only taskId, because the task itself is not carried in the
            // route.
            val taskDetailViewModel: TaskDetailViewModel = koinViewModel(
                parameters = { parametersOf(args.taskId) }
            )
            // onTaskUpdated sets refreshTasks before navigateUp, so TaskListScreen, the only
            // screen here that opens this one, reloads when it recomposes.
            TaskDetailScreen(
                paddingValues = paddingValues,
                taskDetailViewModel=taskDetailViewModel,
                onTaskUpdated = {
                    refreshTasks = true
                    navController.navigateUp()
                },
                onBackClick = { handleBackClick(navController, onBackClick) },

            )
        }

        composable<ActiveProjRoute.ProjectDetailScreen>(
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ) { backstackEntry ->
            val args = backstackEntry.toRoute<ActiveProjRoute.ProjectDetailScreen>()
            // projectId and jobId go to the view model, while projectName is passed straight to
            // the screen.
            val projectDetailViewModel: ProjectDetailViewModel = koinViewModel(
                parameters = { parametersOf(args.projectId,args.jobId) }
            )
            ProjectDetailScreen(
                paddingValues = paddingValues,
                projectName = args.projectName,
                viewModel=projectDetailViewModel,
                onBackClick = { handleBackClick(navController, onBackClick) },

            )
        }
        // Shared by add and edit; taskId is empty when reached from onCreateTaskClick.
        composable<ActiveProjRoute.EditProjectTaskScreen>(
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ) { backstackEntry ->
            val args = backstackEntry.toRoute<ActiveProjRoute.EditProjectTaskScreen>()
            val editProjectTaskViewModel: EditProjectTaskViewModel = koinViewModel(
                parameters = { parametersOf(args.projectId, args.jobId, args.taskId) }
            )
            // Both add and edit set refreshTasks before navigateUp, so the task list shows the
            // saved task when it comes back.
            EditProjectTaskScreen(
                paddingValues = paddingValues,
                viewModel=editProjectTaskViewModel,
                onTaskUpdated = {
                    refreshTasks = true
                    navController.navigateUp()
                },
                onBackClick = { handleBackClick(navController, onBackClick) },


            )
        }
        // ProjTaskNav follows the same custom NavType rule as the task list's argument.
        composable<ActiveProjRoute.CheckListScreen>(
            typeMap = mapOf(
                typeOf<ProjTaskNav>() to CheckProjListCustomNav.CheckListNavType
            ),
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ) { backstackEntry ->

            val args = backstackEntry.toRoute<ActiveProjRoute.CheckListScreen>()
            // Like the task list's view model, this one is scoped to its entry. A return from
            // SaveCheckItemScreen reuses it and relies on refreshChecks to reload.
            val checkListViewModel: CheckListViewModel = koinViewModel(
                parameters = { parametersOf(args.projTaskNav) }
            )

            // If we were told to refresh, trigger the refresh action
            if (refreshChecks) {
                // Unlike the task list, this reload passes no clear argument. The flag is reset
                // right after it, so one save triggers one reload.
                checkListViewModel.getCheckList()
            refreshChecks = false
            }
            // A check tap combines the current ProjTaskNav with the chosen check via
            // toProjCheckNav into a CheckNav. This gives the save screen the task context and the
            // check in a single argument.
            CheckListScreen(
                paddingValues = paddingValues,
                taskName = args.projTaskNav.taskName,
                onCheckItemClick = { check ->
                    navController.navigate(ActiveProjRoute.SaveCheckItemScreen(args.projTaskNav.toProjCheckNav(check)))
                },
                onBackClick = { handleBackClick(navController, onBackClick) },
                checkListViewModel=checkListViewModel

            )
        }


        // CheckNav also needs its own NavType registered to travel in the route.
        composable<ActiveProjRoute.SaveCheckItemScreen>(
            typeMap = mapOf(
                typeOf<CheckNav>() to SaveProjCheckCustomNav.CheckNavType
            ),
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ) { backstackEntry ->

            val args = backstackEntry.toRoute<ActiveProjRoute.SaveCheckItemScreen>()
            val saveCheckItemViewModel: SaveCheckItemViewModel = koinViewModel(
                parameters = { parametersOf(args.checkNav) }
            )
            SaveCheckItemScreen(
                paddingValues = paddingValues,
                checkItemName = args.checkNav.checkItemName,
                onBackClick = { handleBackClick(navController, onBackClick) },
                onSaveSuccess = { navController.apply{
                    // The flag is set before the pop, so CheckListScreen already sees it when it
                    // recomposes.
                    refreshChecks = true
                    navController.navigateUp()
                } },
                saveCheckItemViewModel = saveCheckItemViewModel

            )
        }

        // No typeMap is registered here, and only taskId is read from this route.
        composable<ActiveProjRoute.ProjCheckListEditScreen>(
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ) {

            // Here `it` is the back stack entry, used the same way as backstackEntry in the other
            // destinations.
            val args = it.toRoute<ActiveProjRoute.ProjCheckListEditScreen>()
            val projCheckListEditViewModel: ProjCheckListEditViewModel = koinViewModel(
                parameters = { parametersOf(args.taskId) }
            )
            // Saving checklist edits sets refreshTasks, not refreshChecks, because this screen is
            // opened from TaskListScreen and navigateUp returns there.
            ProjCheckListEditScreen(
                paddingValues,
                projCheckListEditViewModel,
                onSaveSuccess = {
                    refreshTasks = true
                    navController.navigateUp()
                },
                onBackClick = { handleBackClick(navController, onBackClick) },
            )
        }
    }
}

/**
 * Every destination in this graph sends its back press through here, so back behaviour stays the
 * same whether a screen was deep-linked to the bottom of the stack or pushed on top of others.
 */
private fun handleBackClick(navController: NavHostController, onBackClick: () -> Unit) {
    // A null previous entry means this screen is at the bottom of the controller's back stack, so
    // leaving is handed to the caller's onBackClick. Otherwise one entry is popped, for example
    // TaskDetailScreen back to TaskListScreen.
    if (navController.previousBackStackEntry == null) {
        onBackClick()
    } else {
        navController.navigateUp()
    }
}
