package com.app.omnna.testing

import android.content.ContentProvider
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric

/**
 * Rule of order 0 for Robolectric tests, before `createAndroidComposeRule<MainActivity>()`: sets up
 * Compose resources' AndroidContextProvider, resets the stand-in and stops Koin after the test
 * (MelveniaApplication starts it for every test).
 */
class AppTestRule : TestRule {
    override fun apply(base: Statement, description: Description): Statement = object : Statement() {
        override fun evaluate() {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(
                Class.forName("org.jetbrains.compose.resources.AndroidContextProvider") as Class<ContentProvider>,
                "com.app.melvenia.resources.AndroidContextProvider"
            )
            StandIn.reset()
            try {
                base.evaluate()
            } finally {
                stopKoin()
            }
        }
    }
}
