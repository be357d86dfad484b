/*
 * Sends fixed HTTP replies through safeCall and responseToResult and checks that both produce the
 * same Result. A JDK HttpServer on a free loopback port answers every path. A numeric path picks
 * the case at that index in cases, and any other path gets an HTML page. Each case holds a status
 * code, a body and the expected Result, whose error text is either the message from the reply or a
 * DataError value. The timeout test throws its exceptions straight into safeCall and does not use
 * the server.
 */
package com.app.omnna.core.data

import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.sun.net.httpserver.HttpServer
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.post
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import java.net.InetSocketAddress

/**
 * The reply rules of HttpClientExt (safeCall and responseToResult), against a local server whose
 * path picks the crafted reply.
 */
class ReplyRulesTest {
    /**
     * Only total is declared. The first case expects its unknown extra key to be ignored, while
     * the case that has count but no total expects a serialization error.
     */
    @Serializable
    data class Payload(val total: String)

    /**
     * Builds a reply envelope. The auth status defaults to success, msg wraps the given object in
     * an array, and the data key is added only when data is given. For example, with status false
     * and no data, the text ends in "msg":[{"E001":"reason"}]}}]}.
     */
    private fun envelope(status: Boolean, msg: String, data: String? = null, auth: String = """"status":"success"""") =
        """{"authenticate":{"apikey":"K",$auth},"services":[{"response":{"status":$status,"msg":[$msg]""" +
            (data?.let { ""","data":$it""" } ?: "") + "}}]}"

    /**
     * A case's index is also its URL path. Auth failures map as follows: code E015 gives LOGOUT,
     * another code gives its message, a missing error gives UNKNOWN, and a status other than
     * success or failed gives AUTH_STATUS. Status 408, 429 and 500 map to their own errors, and
     * 404 maps to UNKNOWN.
     */
    private val cases: List<Triple<Int, String, Result<Payload, String>>> = listOf(
        Triple(200, envelope(true, """{"M003":"ok"}""", """{"total":"2","extra":[1]}"""), Result.Success(Payload("2"))),
        Triple(200, envelope(true, """{"M010":"Not found"}""", """{"total":"1"}"""), Result.Error("Not found")),
        Triple(200, envelope(true, """{"M003":"ok"}""", """{"count":1}"""), Result.Error(DataError.SERIALIZATION.value)),
        Triple(200, envelope(false, """{"E001":"reason"}"""), Result.Error("reason")),
        Triple(200, envelope(true, """{"M003":"ok"}"""), Result.Error(DataError.NULL_DATA.value)),
        Triple(200, envelope(true, """{"M003":"ok"}""", auth = """"status":"failed","error":{"code":"E015","message":"expired"}"""),
            Result.Error(DataError.LOGOUT.value)),
        Triple(200, envelope(true, """{"M003":"ok"}""", auth = """"status":"failed","error":{"code":"E002","message":"Bad key"}"""),
            Result.Error("Bad key")),
        Triple(200, envelope(true, """{"M003":"ok"}""", auth = """"status":"failed""""), Result.Error(DataError.UNKNOWN.value)),
        Triple(200, envelope(true, """{"M003":"ok"}""", auth = """"status":"pending""""), Result.Error(DataError.AUTH_STATUS.value)),
        Triple(408, "{}", Result.Error(DataError.REQUEST_TIMEOUT.value)),
        Triple(429, "{}", Result.Error(DataError.TOO_MANY_REQUESTS.value)),
        Triple(500, "{}", Result.Error(DataError.SERVER.value)),
        Triple(404, "{}", Result.Error(DataError.UNKNOWN.value))
    )

    @Test
    fun repliesMapToDataOrTheTextTheUserSees() = runBlocking {
        // Each test makes its own client and closes it at the end, while the server is shared
        // across the whole class.
        val client = HttpClientFactory.create(OkHttp.create())
        val base = constructUrl("127.0.0.1:${server.address.port}")
        // Every case is requested twice, once for each function under test, and both calls must
        // give the identical Result.
        cases.forEachIndexed { i, (code, _, expected) ->
            val url = "$base/$i"
            assertEquals("case $i via safeCall", expected, safeCall<Payload> { client.post(url) })
            assertEquals("case $i via responseToResult", expected, responseToResult<Payload>(client.post(url)))
        }
        client.close()
    }

    @Test
    fun aReplyThatIsNotJsonIsASerializationError() = runBlocking {
        val client = HttpClientFactory.create(OkHttp.create())
        // "text" is not a number, so the server answers with an HTML page as text/html. safeCall
        // must report that reply as a serialization error.
        val result = safeCall<Payload> { client.post("http://127.0.0.1:${server.address.port}/text") }
        assertEquals(Result.Error(DataError.SERIALIZATION.value), result)
        client.close()
    }

    @Test
    fun theClientsTimeoutsAreTimeoutErrors() = runBlocking {
        // No request is made here. Each lambda throws directly, checking that both Ktor timeout
        // exception types map to REQUEST_TIMEOUT.
        val timeout = Result.Error(DataError.REQUEST_TIMEOUT.value)
        assertEquals(timeout, safeCall<Payload> { throw ConnectTimeoutException("connect timed out") })
        assertEquals(timeout, safeCall<Payload> { throw HttpRequestTimeoutException("http://127.0.0.1/", 120000) })
    }

    companion object {
        private lateinit var server: HttpServer

        @BeforeClass
        @JvmStatic
        fun start() {
            // cases is an instance property, so the static handler needs an instance of the class
            // to read it.
            val test = ReplyRulesTest()
            // Port 0 lets the system choose a free port, which the tests read back through
            // server.address.port.
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { exchange ->
                val key = exchange.requestURI.path.trimStart('/')
                // A numeric path serves that case, for example /3 serves cases[3] as JSON.
                // toIntOrNull returns null for any other path, which selects the HTML reply.
                val (code, body, type) = key.toIntOrNull()?.let { test.cases[it] }
                    ?.let { Triple(it.first, it.second, "application/json") }
                    ?: Triple(200, "<html>down for maintenance</html>", "text/html")
                val bytes = body.toByteArray()
                exchange.responseHeaders.add("Content-Type", type)
                // The length is the byte count of the encoded body, so it matches exactly what is
                // written next.
                exchange.sendResponseHeaders(code, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            server.start()
        }

        /**
         * stop(0) closes the server at once, without waiting for open exchanges to finish.
         */
        @AfterClass
        @JvmStatic
        fun stop() = server.stop(0)
    }
}
