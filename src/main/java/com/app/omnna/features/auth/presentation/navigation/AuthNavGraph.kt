/*
 * Sets up the authentication nested graph under AppRoute.AuthGraph, with the sign-in screen as its
 * only destination. The caller's success callback and padding values go straight through to that
 * screen.
 */
package com.app.omnna.features.auth.presentation.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import com.app.omnna.animation.AnimateScreen
import com.app.omnna.app.AppRoute
import com.app.omnna.features.auth.presentation.screens.SignInScreen

/**
 * This is an extension on NavGraphBuilder so that a host graph can include it. Push navigation
 * uses the left-side transitions and back navigation uses the right-side ones.
 */
fun NavGraphBuilder.authNavGraph(onSignInSuccess: () -> Unit, paddingValues: PaddingValues) {
    navigation<AppRoute.AuthGraph>(startDestination = AuthRoute.SignInScreen) {
        composable<AuthRoute.SignInScreen>(
            enterTransition = AnimateScreen.leftEnterTransition(),
            exitTransition = AnimateScreen.leftExitTransition(),
            popEnterTransition = AnimateScreen.rightPopEnterTransition(),
            popExitTransition = AnimateScreen.rightPopExitTransition()
        ){
            SignInScreen(
                onSignInSuccess = onSignInSuccess,
                paddingValues = paddingValues
            )
        }
    }
}
