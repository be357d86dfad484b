/*
 * Checks that BaseModel encodes with the server's key names, including current_user and the nested
 * service fields.
 */
package com.app.omnna.core.data.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class WireFormatTest {
    @Serializable
    data class Identifier(val task_id: String)

    /**
     * A data object with no properties encodes as {}, which is the params value the expected text
     * contains.
     */
    @Serializable
    data object Params

    @Test
    fun requestEnvelopeUsesTheWireKeys() {
        val model = BaseModel(
            BaseModel.Authenticate("key", "tok", "u7"),
            listOf(BaseModel.Service("delivery/x", Identifier("5"), Params))
        )
        assertEquals(
            """{"authenticate":{"apikey":"key","token":"tok","current_user":"u7"},""" +
                """"services":[{"call":"delivery/x","identifier":{"task_id":"5"},"params":{}}]}""",
            Json.encodeToString(model)
        )
    }
}
