/*
 * Gives four transition lambdas for navigation destinations. Each one receives the animated
 * content scope and slides the whole screen with the same tween. The left pair is used when a
 * screen is pushed and the right pair when one is popped.
 */
package com.app.omnna.animation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

/**
 * Screen transitions of the nav graphs: forward slides in from the right, back slides out to it.
 */
object AnimateScreen {
    /**
     * Length of every slide in milliseconds, shared so the entering and leaving screens finish
     * together.
     */
    private const val DURATION = 300

    fun leftEnterTransition(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(DURATION))
    }

    /**
     * On a push, the old screen moves off to the left while the new one comes in.
     */
    fun leftExitTransition(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(DURATION))
    }

    fun rightPopEnterTransition(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(DURATION))
    }

    /**
     * On a pop, the top screen moves off to the right as the previous one returns.
     */
    fun rightPopExitTransition(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(DURATION))
    }
}
