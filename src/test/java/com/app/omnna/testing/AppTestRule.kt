package com.app.omnna.testing

import android.content.ContentProvider
import com.app.omnna.core.domain.Result
import com.app.omnna.features.auth.domain.AuthRepository
import kotlinx.coroutines.runBlocking
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric

/**
 * Rule of order 0 for Robolectric tests, before `createAndroidComposeRule<MainActivity>()`: sets up
 * Compose resources' AndroidContextProvider, resets the stand-in, signs in as [signInAs]
 * ([StandIn.ADMIN] or [StandIn.FIELD]) through the app's AuthRepository when given, and stops Koin
 * after the test (MelveniaApplication starts it for every test).
 */
class AppTestRule(
    private val signInAs: String? = null,
    private val isRemember: Boolean = true
) : TestRule {
    override fun apply(base: Statement, description: Description): Statement = object : Statement() {
        override fun evaluate() {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(
                Class.forName("org.jetbrains.compose.resources.AndroidContextProvider") as Class<ContentProvider>,
                "com.app.melvenia.resources.AndroidContextProvider"
            )
            // The server serves the whole JVM, so each test starts from the data file's rows, not
            // those an earlier test wrote.
            StandIn.reset()
            try {
                if (signInAs != null) signIn(signInAs)
                base.evaluate()
            } finally {
                // In finally, so Koin stops even when sign-in or the test throws; otherwise the
                // next test's start finds it running.
                stopKoin()
            }
        }
    }

    private fun signIn(name: String) = runBlocking {
        val password = if (name == StandIn.ADMIN) StandIn.ADMIN_PASSWORD else StandIn.FIELD_PASSWORD
        val result = GlobalContext.get().get<AuthRepository>().signIn(StandIn.url, name, password, isRemember)
        // Fails before the test body runs, with the result in the message.
        check(result is Result.Success) { "Sign-in as $name failed: $result" }
    }
}
