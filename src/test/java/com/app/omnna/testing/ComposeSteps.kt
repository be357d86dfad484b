package com.app.omnna.testing

import androidx.compose.ui.test.SemanticsNodeInteraction
import com.app.omnna.core.domain.state.AppState
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import org.robolectric.shadows.ShadowLooper

/** The text of a Compose string resource, as the app shows it. */
fun text(res: StringResource, vararg args: Any): String = runBlocking { getString(res, *args) }

/** Waits (up to 10 s, running the main looper) until a view model's [state] is a Success. */
fun awaitSuccess(state: () -> AppState<*, *>) {
    val end = System.currentTimeMillis() + 10_000
    while (state() !is AppState.Success) {
        // Returns at once when the state is already Success; on timeout the message shows the last
        // state.
        check(System.currentTimeMillis() < end) { "still ${state()}" }
        // Work posted to the main looper runs only when it is idled here; the sleep gives
        // background threads time.
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** Waits (up to 10 s, stand-in calls included) until a node with this text exists. */
fun ComposeTestRule.awaitText(text: String) =
    waitUntil(10_000) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

/** The clickable node with this text (a button, a menu row), not a title of the same words. */
fun ComposeTestRule.clickable(text: String): SemanticsNodeInteraction =
    onAllNodes(hasText(text) and hasClickAction()).onFirst()

private fun ComposeTestRule.count(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().size

/** Waits until each text shows, scrolling the lists to it. */
fun ComposeTestRule.see(vararg texts: String) = texts.forEach { text ->
    waitUntil(10_000) { count(text) > 0 || scrolledTo(text) }
}

fun ComposeTestRule.scrolledTo(text: String): Boolean {
    val lists = onAllNodes(hasScrollToNodeAction())
    for (i in 0 until lists.fetchSemanticsNodes().size) {
        // performScrollToNode throws on a list that holds no such item; that list is skipped and
        // the others are still tried.
        runCatching { lists[i].performScrollToNode(hasText(text)) }
    }
    return count(text) > 0
}
