/*
 * Turns a Ktor HttpResponse into a Result<T, String> in stages. First it sorts by HTTP status,
 * then reads a 2xx body as an ApiResponse envelope and checks its authenticate status. It then
 * checks the first service's status, data and first message key, and finally decodes that data
 * into T. safeCall also runs the request itself, mapping timeout and unresolved-address exceptions
 * to error strings before the same checks; responseToResult applies the checks to a response
 * already in hand. Every error is a String, taken either from DataError.value or from a message
 * sent by the server.
 */
package com.app.omnna.core.data

import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.Service
import com.app.omnna.core.data.utils.verifyBasicDataJson
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result

import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.statement.HttpResponse
import io.ktor.serialization.JsonConvertException

import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Because the function is inline, execute is inlined into a suspending body and so may call
 * suspending Ktor request functions; reified T lets serializer<T>() resolve at each call site.
 */
suspend inline fun <reified T> safeCall(
    execute: () -> HttpResponse
): Result<T, String> {
    val response = try {
        execute()
    } catch(e: SocketTimeoutException) {
        return Result.Error(DataError.REQUEST_TIMEOUT.value)
    } catch(e: ConnectTimeoutException) {
        return Result.Error(DataError.REQUEST_TIMEOUT.value)
    } catch(e: HttpRequestTimeoutException) {
        return Result.Error(DataError.REQUEST_TIMEOUT.value)
    } catch(e: UnresolvedAddressException) {
        return Result.Error(DataError.NO_INTERNET.value)
    } catch (e: Exception){
        throw e
    }
    // Only 2xx responses have their body read; for example 404 becomes UNKNOWN and 503 becomes
    // SERVER.
    return when (response.status.value) {
        in 200..299 -> {
            try {
                // Deserialization uses the client's ContentNegotiation JSON; a body that does not
                // fit ApiResponse lands in the JsonConvertException or
                // NoTransformationFoundException handlers below.
                val responseData: ApiResponse = response.body()
                // The status string is compared exactly, so any value other than "failed" or
                // "success" falls through to AUTH_STATUS.
                if (responseData.authenticate.status == "failed") {
                    // Error code E015 becomes LOGOUT; any other failure passes on the server's
                    // message, or UNKNOWN when the error or its message is null.
                    if(responseData.authenticate.error?.code == "E015"){
                        Result.Error(DataError.LOGOUT.value)
                    } else {
                        Result.Error(responseData.authenticate.error?.message ?: DataError.UNKNOWN.value)
                    }
                } else if(responseData.authenticate.status == "success") {
                    // Only the first service is inspected; an empty services or msg collection
                    // throws out of this function, since none of the catch blocks here covers
                    // indexing.
                    if(responseData.services[0].response.status && responseData.services[0].response.data != null){
                        // Only these message codes come with data to decode
                        if (responseData.services[0].response.msg[0].keys.contains("M003") ||
                            responseData.services[0].response.msg[0].keys.contains("M004") ||
                            responseData.services[0].response.msg[0].keys.contains("M005") ||
                            responseData.services[0].response.msg[0].keys.contains("M006")
                        ) {
                            try {
                                // A fresh Json built by verifyBasicDataJson decodes the payload,
                                // so its settings can differ from the client-wide Json used to
                                // read the envelope.
                                val json = Json(builderAction = verifyBasicDataJson)
                                // The non-null assertion holds because the enclosing condition
                                // already required data to be non-null; the element is turned back
                                // into a string so it can be decoded as T.
                                val responseString = responseData.services[0].response.data!!.toString()

                                val data = json.decodeFromString(
                                    deserializer = json.serializersModule.serializer<T>(),
                                    string = responseString
                                )
                                Result.Success(data)
                            } catch (e: SerializationException) {
                                Result.Error(DataError.SERIALIZATION.value)
                            } catch (e: Exception) {
                                Result.Error(DataError.UNKNOWN.value)
                            }
                        } else {
                            // A successful service whose first message key is not one of M003 to
                            // M006 yields that key's text as an error, e.g. msg[0] = {"M010":
                            // "text"} gives Result.Error("text"); an empty msg[0] map makes
                            // keys.first() throw.
                            Result.Error(responseData.services[0].response.msg[0].getValue(responseData.services[0].response.msg[0].keys.first()))
                        }
                    } else if(!responseData.services[0].response.status) {
                        Result.Error(responseData.services[0].response.msg[0].getValue(responseData.services[0].response.msg[0].keys.first()))
                    } else if(responseData.services[0].response.data == null) {
                        Result.Error(DataError.NULL_DATA.value)
                    } else {
                        Result.Error(DataError.UNKNOWN.value)
                    }
                }
                else {
                    Result.Error(DataError.AUTH_STATUS.value)
                }

            } catch (e: JsonConvertException) {
                Result.Error(DataError.SERIALIZATION.value)
            } catch (e: NoTransformationFoundException) {
                Result.Error(DataError.SERIALIZATION.value)
            }
        }
        // 408 and 429 are singled out so callers can distinguish a timeout or rate limit from
        // other non-2xx codes.
        408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
        429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
        in 500..599 -> Result.Error(DataError.SERVER.value)
        else -> Result.Error(DataError.UNKNOWN.value)
    }
}

/**
 * Performs the same status, envelope and message-code classification as safeCall but starts from
 * an existing response, so transport exceptions are never caught here.
 */
suspend inline fun <reified T> responseToResult(
    response: HttpResponse
): Result<T, String> {
    return when (response.status.value) {
        in 200..299 -> {
            try {
                // Reading the body is a suspending call on the already received response.
                val responseData: ApiResponse = response.body()
                if (responseData.authenticate.status == "failed") {
                    if(responseData.authenticate.error?.code == "E015"){
                        Result.Error(DataError.LOGOUT.value)
                    } else {
                        Result.Error(responseData.authenticate.error?.message ?: DataError.UNKNOWN.value)
                    }
                } else if(responseData.authenticate.status == "success") {
                    if(responseData.services[0].response.status && responseData.services[0].response.data != null){
                        // Only these message codes come with data to decode
                        if (responseData.services[0].response.msg[0].keys.contains("M003") ||
                            responseData.services[0].response.msg[0].keys.contains("M004") ||
                            responseData.services[0].response.msg[0].keys.contains("M005") ||
                            responseData.services[0].response.msg[0].keys.contains("M006")
                        ) {
                            try {
                                val json = Json(builderAction = verifyBasicDataJson)
                                val responseString = responseData.services[0].response.data!!.toString()

                                val data = json.decodeFromString(
                                    deserializer = json.serializersModule.serializer<T>(),
                                    string = responseString
                                )
                                Result.Success(data)
                            } catch (e: SerializationException) {
                                Result.Error(DataError.SERIALIZATION.value)
                            } catch (e: Exception) {
                                Result.Error(DataError.UNKNOWN.value)
                            }
                        } else {
                            // As in safeCall, the error text is the value of the first key in the
                            // first message map.
                            Result.Error(responseData.services[0].response.msg[0].getValue(responseData.services[0].response.msg[0].keys.first()))
                        }
                    } else if(!responseData.services[0].response.status) {
                        Result.Error(responseData.services[0].response.msg[0].getValue(responseData.services[0].response.msg[0].keys.first()))
                    } else if(responseData.services[0].response.data == null) {
                        Result.Error(DataError.NULL_DATA.value)
                    } else {
                        Result.Error(DataError.UNKNOWN.value)
                    }
                }
                else {
                    Result.Error(DataError.AUTH_STATUS.value)
                }

            } catch (e: JsonConvertException) {
                Result.Error(DataError.SERIALIZATION.value)
            } catch (e: NoTransformationFoundException) {
                Result.Error(DataError.SERIALIZATION.value)
            }
        }
        // Non-2xx statuses follow the same table as safeCall: 408, 429, 5xx, then UNKNOWN.
        408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
        429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
        in 500..599 -> Result.Error(DataError.SERVER.value)
        else -> Result.Error(DataError.UNKNOWN.value)
    }
}
