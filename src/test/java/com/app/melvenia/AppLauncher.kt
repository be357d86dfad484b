package com.app.melvenia

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import com.app.omnna.testing.AppTestRule
import com.app.omnna.testing.StandIn
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (README), not a test: Robolectric is the app's host here. It starts the
 * stand-in server, launches MainActivity through the real MelveniaApplication and prints what the
 * screen shows. Its name matches no surefire pattern, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    /**
     * Order 0 makes AppTestRule the outer rule, so its setup runs before MainActivity launches.
     */
    @get:Rule(order = 0)
    val app = AppTestRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // This waits until the UI is idle, so the printed tree shows the settled first screen.
        compose.waitForIdle()
        println("Stand-in server running: type ${StandIn.url} as the server URL at sign-in")
        println("Users: ${StandIn.ADMIN} / ${StandIn.ADMIN_PASSWORD} (admin), ${StandIn.FIELD} / ${StandIn.FIELD_PASSWORD}")
        println(compose.onRoot().printToString())
    }
}
