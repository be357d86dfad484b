package com.app.omnna.core.data.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class WireFormatTest {
    @Serializable
    data class Identifier(val task_id: String)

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

    @Test
    fun replyDecodesWithAndWithoutErrorAndData() {
        val ok = Json.decodeFromString<ApiResponse>(
            """{"authenticate":{"apikey":"K","status":"success"},""" +
                """"services":[{"response":{"status":true,"msg":[{"M003":"done"}],"data":{"total":"2"}}}]}"""
        )
        assertEquals("K", ok.authenticate.apiKey)
        assertEquals("done", ok.services[0].response.msg[0]["M003"])
        assertEquals("2", ok.services[0].response.data!!.jsonObject["total"]!!.jsonPrimitive.content)

        val failed = Json.decodeFromString<ApiResponse>(
            """{"authenticate":{"apikey":"","status":"failed","error":{"code":"E015","message":"expired"}},""" +
                """"services":[{"response":{"status":false,"msg":[{"E001":"no"}]}}]}"""
        )
        assertEquals("E015", failed.authenticate.error!!.code)
        assertNull(failed.services[0].response.data)
    }
}
