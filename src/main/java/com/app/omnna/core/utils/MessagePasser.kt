package com.app.omnna.core.utils

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * App-wide toast messages: any screen sends, the app's snackbar host collects them one by one.
 */
class MessagePasser {
    /**
     * Unlimited capacity means trySend never fails for lack of room; messages queue until
     * collected.
     */
    private val channel = Channel<String>(Channel.UNLIMITED)

    val messages: Flow<String> = channel.receiveAsFlow()

    fun sendMessage(message: String) {
        channel.trySend(message)
    }
}
