package com.app.omnna.core.data.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class ConstructUrlTest {
    @Test
    fun usesTheTypedUrlAndAddsHttpOnlyWithoutScheme() {
        assertEquals("http://localhost:8080/", constructUrl("localhost:8080/"))
        assertEquals("https://server.example/api/", constructUrl(url = "https://server.example/api/"))
        assertEquals("http://server.example", "http://server.example".constructUrl())
        assertEquals("http://server.example/ws", "server.example/ws".constructUrl())
    }
}
