/*
 * Builds the HttpClient that responses reaching safeCall and responseToResult come from, over a
 * caller-supplied engine. It installs JSON content negotiation, a shared timeout, console logging,
 * and form-url-encoded as the default content type.
 */
package com.app.omnna.core.data

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json

import kotlinx.serialization.json.Json

object HttpClientFactory {
    fun create(engine: HttpClientEngine): HttpClient {
        return HttpClient(engine) {
            install(ContentNegotiation) {
                json(
                    json = Json {
                        prettyPrint = true
                        // ignoreUnknownKeys lets the envelope classes skip fields they do not
                        // declare. coerceInputValues replaces nulls or unknown enum values with
                        // defaults for non-nullable properties that have them, and isLenient
                        // accepts loosely formatted JSON such as unquoted strings.
                        ignoreUnknownKeys = true
                        isLenient = true
                        coerceInputValues = true
                        encodeDefaults = true
                    }
                )
            }
            install(HttpTimeout) {
                // 120000 ms is two minutes, applied alike to connecting, socket inactivity and the
                // whole request; expiry raises the exceptions safeCall maps to REQUEST_TIMEOUT.
                val timeout = 120000L
                connectTimeoutMillis = timeout
                socketTimeoutMillis = timeout
                requestTimeoutMillis = timeout
            }
            install(Logging) {
                logger = object: Logger {
                    override fun log(message: String) {
                        // Log lines go to standard output through println.
                        println(message)
                    }
                }
                // INFO level prints each request's method and URL and each response's status, never
                // the bodies, which carry passwords and tokens.
                level = LogLevel.INFO
            }
            defaultRequest {
                // Marks requests as application/x-www-form-urlencoded by default, so request
                // bodies are sent as form fields while responses are still parsed as JSON.
                contentType(ContentType.Application.FormUrlEncoded)
            }
        }
    }
}
