/*
 * State of one request on a screen: Idle before it starts, Loading while it runs, then Success or
 * Error.
 */
package com.app.omnna.core.domain.state

sealed interface AppState<out T, out E> {
    data object Idle : AppState<Nothing, Nothing>
    data object Loading : AppState<Nothing, Nothing>
    data class Success<out T>(val data: T) : AppState<T, Nothing>
    data class Error<out E>(val error: E) : AppState<Nothing, E>
}
