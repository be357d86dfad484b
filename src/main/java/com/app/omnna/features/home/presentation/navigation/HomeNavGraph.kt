/*
 * Builds the home shell. It has a top bar whose icon toggles a modal drawer, a drawer filled from
 * the view model's home data and menu items, and a nav host that starts on the home screen.
 * Sign-out goes through a confirmation dialog, then the view model's signOut, then its
 * signOutState. When that state becomes AppState.Success, an effect calls onSignOut. Each drawer
 * link starts closing the drawer in a coroutine and calls its callback right away. The sign-out
 * state is reset when this composable leaves composition.
 */
package com.app.omnna.features.home.presentation.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.app.omnna.animation.AnimateScreen
import com.app.omnna.common.presentation.components.BaseDialog
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.home.presentation.components.DrawerContent
import com.app.omnna.features.home.presentation.screens.HomeScreen
import com.app.omnna.features.home.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel

/**
 * This is the main navigation graph for the home screen, includes TopAppBar,
 * Modal Drawer content, and Navigation Host which navigates to deep levels
 * of the application.
 * */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeNavGraph(
    onSignOut: () -> Unit,
    onActiveProjClick: () -> Unit,
    onTemplatesClick: () -> Unit,
    onSettingsClick: () -> Unit,
    homeViewModel: HomeViewModel = koinViewModel()
) {
    // The top bar icon and ModalNavigationDrawer share this one state object. Because of that, the
    // icon also follows openings and closings made by swipe gestures, which are enabled below.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    // Drawer open and close are suspend functions, so they need a scope tied to this composition.
    // Work launched here is cancelled when the composable leaves.
    val scope = rememberCoroutineScope()

    // controller
    val controller = rememberNavController()

    // state
    val showLogoutDialog = remember { mutableStateOf(false) }

    // state-flow
    val homeDataPair = homeViewModel.homeData.collectAsStateWithLifecycle()
    // Collection follows the lifecycle, so updates are only gathered while the lifecycle is at
    // least started.
    val signOutState = homeViewModel.signOutState.collectAsStateWithLifecycle()
    // Passed as the last argument to DrawerContent.
    val menuItems = homeViewModel.homeMenuItemList.collectAsStateWithLifecycle()

    // sign-out effect
    LaunchedEffect(signOutState.value) {
        // The effect restarts each time the state value changes. Only Success leads anywhere;
        // every other AppState is ignored here.
        if (signOutState.value is AppState.Success) {
            onSignOut()
        }
    }

    // on dispose reset sign-out state
    DisposableEffect(Unit) {
        // If the view model instance is reused, a leftover Success would make the effect call
        // onSignOut again as soon as this graph is composed again. Resetting here avoids that.
        onDispose { homeViewModel.resetSignOutState() }
    }

    // log-out dialog
    BaseDialog(
        title = "Logout",
        description = "Are you sure you want to logout?",
        positiveButtonText = "Logout",
        negativeButtonText = "Cancel",
        showDialog = showLogoutDialog.value,
        onDismiss = { showLogoutDialog.value = false },
        onConfirm = {
            showLogoutDialog.value = false
            homeViewModel.signOut()
        }
    )

    // The same innerPadding is applied to DrawerContent and to the NavHost, so both sit below the
    // top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                }, navigationIcon = {
                    IconButton(onClick = {
                        scope.launch {
                            // The drawer toggles on each tap: if it is closed, a tap opens it; if
                            // it is open or moving, a tap closes it.
                            if (drawerState.isClosed) drawerState.open()
                            else drawerState.close()
                        }
                    }) {
                        // The icon reads drawerState.isClosed while composing, so it shows Close
                        // whenever the drawer is not fully closed.
                        Icon(
                            imageVector = if (drawerState.isClosed) Icons.Default.Menu else Icons.Default.Close,
                            contentDescription = "Menu Icon"
                        )
                    }
                }
            )

        },
        content = { innerPadding ->
            ModalNavigationDrawer(drawerContent = {
                DrawerContent(
                    innerPadding,
                    homeDataPair.value.first,
                    homeDataPair.value.second,
                    onSignOut = {
                        showLogoutDialog.value = true
                    },
                    onActiveProjClick = {
                        scope.launch {
                            // The close is launched but not awaited, so onActiveProjClick runs
                            // while the drawer is still animating shut.
                            drawerState.close()
                        }
                        onActiveProjClick()

                    },
                    onTemplatesClick = {
                        scope.launch {
                            // Same pattern as above: the close animation runs while
                            // onTemplatesClick proceeds.
                            drawerState.close()
                        }
                        onTemplatesClick()
                    },
                    onSettingsClick = {
                        scope.launch {
                            // Same pattern again: the drawer starts closing and onSettingsClick is
                            // called without waiting.
                            drawerState.close()
                        }
                        onSettingsClick()
                    },
                    menuItems.value
                )
            }, drawerState = drawerState, gesturesEnabled = true, content = {
                NavHost(
                    navController = controller,
                    startDestination = HomeRoute.HomeScreen,
                    modifier = Modifier.padding(innerPadding)
                ) {

                    // Type-safe route that is also the start destination. Separate AnimateScreen
                    // transitions are used for pushing to and popping back to this screen.
                    composable<HomeRoute.HomeScreen>(
                        enterTransition = AnimateScreen.leftEnterTransition(),
                        exitTransition = AnimateScreen.leftExitTransition(),
                        popEnterTransition = AnimateScreen.rightPopEnterTransition(),
                        popExitTransition = AnimateScreen.rightPopExitTransition(),
                    ) {
                        // Receives the same three outer callbacks as the drawer, but calling them
                        // from here does not touch the drawer state.
                        HomeScreen(
                            onActiveProjClick = { onActiveProjClick() },
                            onSettingsClick = { onSettingsClick() },
                            onTemplatesClick = { onTemplatesClick() })
                    }

                }

            })

        })
}
