// Stand-in server, sign-in calls: apikey/get hands out an API key; user/authenticate checks the
// user's name and password against the users table and hands out a token with the user's record.
package stubs.server

import java.util.UUID
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

val authCalls: Map<String, Handler> = mapOf(
    // Answered whole, in the shape of the app's GetApiKeyApiResponse (no M003 envelope).
    "apikey/get" to { call ->
        val key = UUID.randomUUID().toString()
        call.db.apiKeys.add(key)
        buildJsonObject {
            putJsonObject("authenticate") { put("status", "success") }
            putJsonArray("services") {
                add(buildJsonObject {
                    putJsonObject("response") {
                        put("id", JsonNull)
                        put("apikey", key)
                        putJsonArray("data") {}
                    }
                })
            }
        }
    },
    "user/authenticate" to { call ->
        val username = call.identifier["username"]?.jsonPrimitive?.content
        val password = call.identifier["password"]?.jsonPrimitive?.content
        val user = call.db.table("users").firstOrNull {
            it["username"]?.jsonPrimitive?.content == username &&
                it["password"]?.jsonPrimitive?.content == password
        } ?: throw Refused("Invalid username or password")
        val token = UUID.randomUUID().toString()
        val userId = user["userid"]!!.jsonPrimitive.content
        call.db.tokens[token] = userId
        buildJsonObject {
            put("token", token)
            put("userid", userId)
            for (key in listOf("role", "isadmin", "currency", "dateformat", "location", "locationid")) {
                put(key, user[key]!!)
            }
            putJsonObject("user") {
                for (key in listOf("username", "firstname", "lastname", "email")) put(key, user[key]!!)
            }
            put("company", user["company"]!!)
        }
    },
)
