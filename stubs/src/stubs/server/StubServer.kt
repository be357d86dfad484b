// Stand-in for the company server: one in-process HTTP server on 127.0.0.1 that answers the app's
// form POSTs (fields "data" and "webservicefor") on any path, dispatching on services[0].call to
// the handlers of authCalls, activeProjCalls and templateCalls, over the state held in StubDb.
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** Returns the reply's `data` for one service call. */
typealias Handler = (Call) -> JsonElement

/** One service call: its identifier and params, the signed-in user's record (null for sign-in calls) and the state. */
class Call(val identifier: JsonObject, val params: JsonObject, val user: JsonObject?, val db: StubDb)

/** Thrown by a handler when the request can't be done; the reply carries the reason with status false. */
class Refused(reason: String) : Exception(reason)

class StubServer(dataFile: File = File("stubs/data.json")) {

    val db = StubDb(dataFile)
    private val calls: Map<String, Handler> = authCalls + activeProjCalls + templateCalls

    /** Binds 127.0.0.1 on [port] (0 picks a free one) and returns the base URL. */
    fun start(port: Int = 0): String {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange -> exchange.use { handle(it) } }
        http.start()
        db.baseUrl = "http://127.0.0.1:${http.address.port}/"
        return db.baseUrl
    }

    /** Back to the data file's state. */
    fun reset() = db.reload()

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestMethod == "GET") return serveFile(exchange)
        if (exchange.requestMethod != "POST") return send(exchange, 405, "")
        val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&")
            .filter { it.contains("=") }
            .associate {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to
                    URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
        val request = try {
            Json.parseToJsonElement(form["data"] ?: "").jsonObject
        } catch (e: Exception) {
            return send(exchange, 400, "")
        }
        val reply = try {
            synchronized(db) { answer(request) }
        } catch (e: Exception) {
            e.printStackTrace()
            return send(exchange, 500, "")
        }
        send(exchange, 200, reply.toString())
    }

    private fun answer(request: JsonObject): JsonObject {
        val service = request["services"]!!.jsonArray[0].jsonObject
        val name = service["call"]!!.jsonPrimitive.content
        val authenticate = request["authenticate"] as? JsonObject
        val apikey = authenticate?.get("apikey")?.jsonPrimitive?.content ?: ""
        val identifier = service["identifier"] as? JsonObject ?: JsonObject(emptyMap())
        val params = service["params"] as? JsonObject ?: JsonObject(emptyMap())
        val handler = calls[name]
        if (name == "apikey/get") {
            return handler!!(Call(identifier, params, null, db)) as JsonObject
        }
        var user: JsonObject? = null
        if (name != "user/authenticate") {
            val userId = db.tokens[authenticate?.get("token")?.jsonPrimitive?.content]
            user = db.table("users").firstOrNull { it["userid"]?.jsonPrimitive?.content == userId }
            if (user == null) {
                return buildJsonObject {
                    putJsonObject("authenticate") {
                        put("apikey", apikey)
                        put("status", "failed")
                        putJsonObject("error") {
                            put("code", "E015")
                            put("message", "Session expired, please sign in again")
                        }
                    }
                    putJsonArray("services") {}
                }
            }
        }
        val response = try {
            if (handler == null) throw Refused("Unknown call $name")
            if (name == "user/authenticate" && apikey !in db.apiKeys) throw Refused("Invalid API key")
            val data = handler(Call(identifier, params, user, db))
            buildJsonObject {
                put("status", true)
                putJsonArray("msg") { add(buildJsonObject { put("M003", "Success") }) }
                put("data", data)
            }
        } catch (e: Refused) {
            buildJsonObject {
                put("status", false)
                putJsonArray("msg") { add(buildJsonObject { put("E001", e.message ?: "") }) }
            }
        }
        return buildJsonObject {
            putJsonObject("authenticate") {
                put("apikey", apikey)
                put("status", "success")
            }
            put("services", buildJsonArray { add(buildJsonObject { put("response", response) }) })
        }
    }

    private fun serveFile(exchange: HttpExchange) {
        val (mime, bytes) = db.files[exchange.requestURI.path.removePrefix("/")] ?: return send(exchange, 404, "")
        exchange.responseHeaders.add("Content-Type", mime)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun send(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }
}

/** Starts the stand-in on the port of system property `stub.port` (default 8080) until the process ends. */
fun main() {
    val port = System.getProperty("stub.port", "8080").toInt()
    val url = StubServer().start(port)
    println("Stand-in server at $url")
    Thread.currentThread().join()
}
