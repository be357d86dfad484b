package com.app.omnna.testing

import java.util.function.Function
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import stubs.server.StubServer

/**
 * The stand-in server for tests: one per test JVM on a free port of 127.0.0.1. Robolectric loads
 * test classes again in its own class loader, so the running server is found through system
 * properties (its URL, a Runnable that reloads its data file and a Function that gives a table as JSON).
 */
object StandIn {
    const val ADMIN = "admin"
    const val ADMIN_PASSWORD = "admin123"
    const val FIELD = "field"
    const val FIELD_PASSWORD = "field123"

    private const val URL_KEY = "standin.url"
    private const val RESET_KEY = "standin.reset"
    private const val TABLE_KEY = "standin.table"

    val url: String
        get() = synchronized(System.getProperties()) {
            System.getProperty(URL_KEY) ?: StubServer().let { server ->
                val url = server.start()
                System.getProperties()[RESET_KEY] = Runnable { server.reset() }
                // Runnable and Function are JDK types all loaders share, so the casts below hold.
                System.getProperties()[TABLE_KEY] = Function<String, String> { synchronized(server.db) { JsonArray(server.db.table(it)).toString() } }
                System.setProperty(URL_KEY, url)
                url
            }
        }

    /** Back to the state of stubs/data.json. */
    fun reset() {
        // Read to start the server first, so the entries below exist.
        url
        (System.getProperties()[RESET_KEY] as Runnable).run()
    }

    /** The rows of one of the stand-in's tables, as the app's calls left them. */
    @Suppress("UNCHECKED_CAST")
    fun table(name: String): List<JsonObject> {
        url
        val rows = (System.getProperties()[TABLE_KEY] as Function<String, String>).apply(name)
        return Json.parseToJsonElement(rows).jsonArray.map { it.jsonObject }
    }
}
