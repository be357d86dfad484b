package com.app.omnna.testing

import stubs.server.StubServer

/**
 * The stand-in server for tests: one per test JVM on a free port of 127.0.0.1. Robolectric loads
 * test classes again in its own class loader, so the running server is found through system
 * properties (its URL and a Runnable that reloads its data file).
 */
object StandIn {
    const val ADMIN = "admin"
    const val ADMIN_PASSWORD = "admin123"
    const val FIELD = "field"
    const val FIELD_PASSWORD = "field123"

    private const val URL_KEY = "standin.url"
    private const val RESET_KEY = "standin.reset"

    val url: String
        get() = synchronized(System.getProperties()) {
            System.getProperty(URL_KEY) ?: StubServer().let { server ->
                val url = server.start()
                System.getProperties()[RESET_KEY] = Runnable { server.reset() }
                System.setProperty(URL_KEY, url)
                url
            }
        }

    /** Back to the state of stubs/data.json. */
    fun reset() {
        url
        (System.getProperties()[RESET_KEY] as Runnable).run()
    }
}
