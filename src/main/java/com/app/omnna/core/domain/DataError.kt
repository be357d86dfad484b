/*
 * Names each kind of failure a request can report, such as a timeout, no network, an expired
 * session or a server error, and pairs each one with its message.
 */
package com.app.omnna.core.domain

/**
 * Each value is the text the user sees for that error.
 */
enum class DataError(val value: String) {
    REQUEST_TIMEOUT("The request timed out. Please try again."),
    NO_INTERNET("No internet connection."),
    LOGOUT("Your session has expired. Please sign in again."),
    UNKNOWN("Something went wrong. Please try again."),
    SERIALIZATION("Could not read the server's reply."),
    NULL_DATA("The server returned no data."),
    AUTH_STATUS("The server could not verify your session."),
    TOO_MANY_REQUESTS("Too many requests. Please wait and try again."),
    SERVER("Server error. Please try again later.")
}
