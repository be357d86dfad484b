// Stand-in server state: the tables of stubs/data.json held in memory; writes replace rows, so
// later reads show them, and reload() goes back to the file.
package stubs.server

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

class StubDb(private val dataFile: File) {

    private val tables = mutableMapOf<String, MutableList<JsonObject>>()

    /** API keys handed out by apikey/get. */
    val apiKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Tokens handed out by user/authenticate, with the user id each belongs to. */
    val tokens = ConcurrentHashMap<String, String>()

    /** Uploaded files by their path under the server (a GET serves them): MIME type and bytes. */
    val files = ConcurrentHashMap<String, Pair<String, ByteArray>>()

    /** The server's base URL, set when it starts. */
    var baseUrl = ""

    init {
        reload()
    }

    fun reload() {
        tables.clear()
        files.clear()
        Json.parseToJsonElement(dataFile.readText()).jsonObject.forEach { (name, rows) ->
            tables[name] = rows.jsonArray.map { it.jsonObject }.toMutableList()
        }
    }

    fun table(name: String): MutableList<JsonObject> = tables.getOrPut(name) { mutableListOf() }

    /** The page `offset` (a page index from 0) of `limit` rows; all rows when there is no limit. */
    fun page(rows: List<JsonElement>, identifier: JsonObject): JsonObject {
        val limit = identifier["limit"].asInt() ?: rows.size.coerceAtLeast(1)
        val offset = identifier["offset"].asInt() ?: 0
        return buildJsonObject {
            put("total", rows.size.toString())
            put("data", kotlinx.serialization.json.JsonArray(rows.drop(offset * limit).take(limit)))
        }
    }

    private fun JsonElement?.asInt(): Int? =
        (this as? JsonPrimitive)?.let { it.intOrNull ?: it.content.toIntOrNull() }
}
