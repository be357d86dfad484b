/*
 * Sends item create, read, update and delete requests to one configured web-service endpoint and
 * turns each reply into a Result holding either a typed payload or a String error message. Each
 * method reads the endpoint and credentials from AppPreferences and wraps its service call name,
 * identifier and params in a one-service BaseModel. It posts that model as a form field and then
 * sorts the outcome in a fixed order: transport exception, HTTP status, authentication status,
 * service status, presence of data and finally message code. The class keeps no mutable state, and
 * each call reads the preferences again, so the methods can be called in any order.
 */
package com.app.omnna.features.templates.items.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.dto.createBaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.data.utils.verifyBasicData
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.items.data.dto.AllItemsIdentifier
import com.app.omnna.features.templates.items.data.dto.AllItemsParam
import com.app.omnna.features.templates.items.data.dto.AllItemsResponseData
import com.app.omnna.features.templates.items.data.dto.CreateItemIdentifier
import com.app.omnna.features.templates.items.data.dto.CreateItemParam
import com.app.omnna.features.templates.items.data.dto.CreateItemResponse
import com.app.omnna.features.templates.items.data.dto.DeleteItemIdentifier
import com.app.omnna.features.templates.items.data.dto.DeleteItemParam
import com.app.omnna.features.templates.items.data.dto.DeleteItemResponse
import com.app.omnna.features.templates.items.data.dto.UpdateItemIdentifier
import com.app.omnna.features.templates.items.data.dto.UpdateItemParam
import com.app.omnna.features.templates.items.data.dto.UpdateItemResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * Holds only the injected HttpClient and AppPreferences. The four methods differ in parameter
 * order and types and in the payload type passed to verifyBasicData, so a change to the
 * classification in one method has to be repeated in the other three to keep their results
 * consistent.
 */
class AllItemsDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences
) : AllItemsDataSource {
    /**
     * Fetches the item list. Here serviceCall comes last, unlike in the other three methods, so
     * positional callers must follow this order. Failures that the code recognises come back as
     * Result.Error with a message String rather than as a thrown exception.
     */
    override suspend fun getAllItems(
        identifier: AllItemsIdentifier,
        params: AllItemsParam,
        serviceCall: String
    ): Result<AllItemsResponseData, String> {
        // The preference reads, the request and the body parsing all run on the IO dispatcher. The
        // value of the final when expression becomes the method's return value.
        return withContext(Dispatchers.IO){
            val response = try {
                // first() takes the value the preference flow emits now and then stops collecting.
                // Each request therefore uses the values stored at the moment of the call; for
                // example, a token saved after a new login is used by the next request without
                // rebuilding this class.
                val url = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()

                // The request always carries exactly one service entry, which matches the reply
                // handling below: it looks only at services[0].
                val model = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apiKey,
                        token = token,
                        currentUser = userId
                    ),
                    services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params
                        )
                    )
                )

                // createBaseModel turns the model into the String that is sent as the form field
                // named data.
                val requestData = createBaseModel(model)

                // The target address comes from constructUrl applied to the stored url value. The
                // catch clauses below cover reading the preferences, building the body and sending
                // the request.
                httpClient.post(
                    urlString = url.constructUrl()
                ) {
                    // FormDataContent sends the two fields URL-encoded in the request body, so the
                    // server receives the serialised model as a single form value.
                    setBody(
                        body = FormDataContent(Parameters.build {
                            append("data", requestData)
                            // The webservicefor field carries the same fixed value in every method
                            // of this class.
                            append("webservicefor", "f5_mobile")
                        })
                    )
                }
            } catch (e: SocketTimeoutException) {
                // return@withContext leaves the lambda with an error, so response below is only
                // ever a real HttpResponse.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                // UnresolvedAddressException is raised when the host name cannot be resolved, and
                // this code reports it as NO_INTERNET.
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // CancellationException is also an Exception, so this catch would otherwise
                // swallow a cancellation. ensureActive rethrows when the coroutine has been
                // cancelled, and only if it has not is the failure reported as UNKNOWN.
                currentCoroutineContext().ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }
            // Only 2xx replies have their body read; other codes are mapped directly. For example,
            // 503 falls into 500..599 and gives SERVER, while 404 matches no branch and gives
            // UNKNOWN.
            when (response.status.value) {
                in 200..299 -> {
                    try {
                        // Parses the body through the client's content negotiation. A JSON shape
                        // mismatch, or a content type with no converter, lands in the two
                        // SERIALIZATION catches at the end of this try.
                        val apiResponse = response.body<ApiResponse>()
                        when {
                            // The when branches are tested from top to bottom, so a failed
                            // authentication wins over anything the service part reports.
                            apiResponse.authenticate.status == "failed" -> {
                                // The error code E015 maps to the LOGOUT message, which callers
                                // can compare against DataError.LOGOUT.value. Any other failure
                                // passes on the server's own error message, or UNKNOWN when the
                                // error or its message is null.
                                if (apiResponse.authenticate.error?.code == "E015") {
                                    Result.Error(DataError.LOGOUT.value)
                                } else {
                                    Result.Error(
                                        apiResponse.authenticate.error?.message
                                            ?: DataError.UNKNOWN.value
                                    )
                                }
                            }
                            // This is the success path: authentication succeeded, the service
                            // reports status true and a data value is present. All three must
                            // hold; if one fails, a later branch picks the matching error.
                            apiResponse.authenticate.status == "success" &&apiResponse.services[0].response.status && apiResponse.services[0].response.data != null-> {
                                // Even on the success path, the first message map decides the
                                // result. A payload is returned only if that map has one of the
                                // keys M003, M004, M005 or M006.
                                if (apiResponse.services[0].response.msg[0].keys.contains("M003") || apiResponse.services[0].response.msg[0].keys.contains(
                                        "M004"
                                    ) || apiResponse.services[0].response.msg[0].keys.contains("M005") || apiResponse.services[0].response.msg[0].keys.contains(
                                        "M006"
                                    )
                                ) {
                                    try {
                                        // verifyBasicData extracts the payload from the parsed
                                        // reply as AllItemsResponseData. A JsonConvertException
                                        // here becomes SERIALIZATION and any other exception
                                        // becomes UNKNOWN, so nothing thrown here leaves this
                                        // branch.
                                        val payData = verifyBasicData<AllItemsResponseData>(apiResponse)
                                        Result.Success(payData)
                                    } catch (e: JsonConvertException) {
                                        Result.Error(DataError.SERIALIZATION.value)
                                    } catch (e: Exception) {
                                        Result.Error(DataError.UNKNOWN.value)
                                    }
                                } else {
                                    // Without one of those keys, the value stored under the map's
                                    // first key becomes the error text. For example, msg[0] =
                                    // {"K1": "text"} gives Result.Error("text").
                                    Result.Error(apiResponse.services[0].response.msg[0]
                                        .getValue(
                                            apiResponse.services[0].response.msg[0].keys.first()
                                        )
                                    )
                                }
                            }
                            // Reached for any authentication status other than "success" and
                            // "failed", for example "pending", because the first branch already
                            // handled "failed".
                            apiResponse.authenticate.status != "success" -> Result.Error(
                                DataError.AUTH_STATUS.value
                            )
                            // Authentication succeeded but the service status is false. The first
                            // value of the first message map becomes the error text, and no check
                            // for M003 to M006 is made.
                            !apiResponse.services[0].response.status -> Result.Error(
                                apiResponse.services[0].response.msg[0]
                                    .getValue(
                                        apiResponse.services[0].response.msg[0].keys.first()
                                    )
                            )
                            // Authentication succeeded and the service status is true, so the only
                            // case left is a missing data value.
                            apiResponse.services[0].response.data == null -> Result.Error(
                                DataError.NULL_DATA.value
                            )
                            else -> Result.Error(DataError.UNKNOWN.value)
                        }
                    } catch (_: JsonConvertException) {
                        // A parse failure of the whole reply maps to SERIALIZATION, the same
                        // message as a conversion failure inside verifyBasicData.
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (_: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }
                // A 408 from the server and a client-side SocketTimeoutException produce the same
                // error string, so callers cannot tell them apart.
                408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
                // 429 gets its own TOO_MANY_REQUESTS message, while other 4xx codes fall through
                // to UNKNOWN.
                429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
                in 500..599 -> Result.Error(DataError.SERVER.value)
                else -> Result.Error(DataError.UNKNOWN.value)
            }
        }

    }

    /**
     * Deletes one item. It takes serviceCall first, unlike getAllItems, runs the same request and
     * classification steps and returns a DeleteItemResponse payload on success.
     */
    override suspend fun deleteItem(
        serviceCall: String,
        identifier: DeleteItemIdentifier,
        params: DeleteItemParam
    ): Result<DeleteItemResponse, String> {
        // The caller's dispatcher is not blocked while the request runs, because the work moves to
        // IO as in getAllItems.
        return withContext(Dispatchers.IO){
            val response = try {
                val url = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                // All four values are read before the request is built. If any read throws, the
                // generic catch below turns it into UNKNOWN, the same result as a network failure.
                val userId = prefs.getStringPreference("userid").first()

                val model = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apiKey,
                        token = token,
                        currentUser = userId
                    ),
                    services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params
                        )
                    )
                )

                // createBaseModel runs inside the try, so a failure while serialising the model is
                // reported as UNKNOWN rather than thrown to the caller.
                val requestData = createBaseModel(model)

                httpClient.post(
                    urlString = url.constructUrl()
                ) {
                    setBody(
                        body = FormDataContent(Parameters.build {
                            append("data", requestData)
                            append("webservicefor", "f5_mobile")
                        })
                    )
                }
            } catch (e: SocketTimeoutException) {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Without this check, a cancelled delete would reach the caller as an UNKNOWN
                // error instead of ending the coroutine.
                currentCoroutineContext().ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }
            // The status ranges work as follows: 200..299 parses the body, and 408, 429 and
            // 500..599 have fixed messages. For example, 301 matches no branch and ends as
            // UNKNOWN.
            when (response.status.value) {
                in 200..299 -> {
                    try {
                        // A 2xx status alone is not success; the decision rests on the parsed
                        // authenticate and services fields below.
                        val apiResponse = response.body<ApiResponse>()
                        when {
                            apiResponse.authenticate.status == "failed" -> {
                                if (apiResponse.authenticate.error?.code == "E015") {
                                    Result.Error(DataError.LOGOUT.value)
                                } else {
                                    Result.Error(
                                        apiResponse.authenticate.error?.message
                                            ?: DataError.UNKNOWN.value
                                    )
                                }
                            }
                            // Data must be non-null here even for a delete; otherwise the result
                            // is NULL_DATA rather than success.
                            apiResponse.authenticate.status == "success" &&apiResponse.services[0].response.status && apiResponse.services[0].response.data != null-> {
                                // A delete whose first message map lacks all four codes is
                                // reported as an error, even though its status is true and data is
                                // present.
                                if (apiResponse.services[0].response.msg[0].keys.contains("M003") || apiResponse.services[0].response.msg[0].keys.contains(
                                        "M004"
                                    ) || apiResponse.services[0].response.msg[0].keys.contains("M005") || apiResponse.services[0].response.msg[0].keys.contains(
                                        "M006"
                                    )
                                ) {
                                    try {
                                        // The success payload comes only from this call, which is
                                        // asked to produce a DeleteItemResponse.
                                        val payData = verifyBasicData<DeleteItemResponse>(apiResponse)
                                        Result.Success(payData)
                                    } catch (e: JsonConvertException) {
                                        Result.Error(DataError.SERIALIZATION.value)
                                    } catch (e: Exception) {
                                        Result.Error(DataError.UNKNOWN.value)
                                    }
                                } else {
                                    Result.Error(apiResponse.services[0].response.msg[0]
                                        .getValue(
                                            apiResponse.services[0].response.msg[0].keys.first()
                                        )
                                    )
                                }
                            }
                            // Authentication statuses other than "success" and "failed" give the
                            // generic AUTH_STATUS message rather than the server's text.
                            apiResponse.authenticate.status != "success" -> Result.Error(
                                DataError.AUTH_STATUS.value
                            )
                            !apiResponse.services[0].response.status -> Result.Error(
                                apiResponse.services[0].response.msg[0]
                                    .getValue(
                                        apiResponse.services[0].response.msg[0].keys.first()
                                    )
                            )
                            apiResponse.services[0].response.data == null -> Result.Error(
                                DataError.NULL_DATA.value
                            )
                            else -> Result.Error(DataError.UNKNOWN.value)
                        }
                    } catch (_: JsonConvertException) {
                        // The outer try catches only these two serialisation exceptions, and both
                        // give SERIALIZATION.
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (_: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }
                408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
                429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
                in 500..599 -> Result.Error(DataError.SERVER.value)
                else -> Result.Error(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Updates one item with the same steps as deleteItem and returns an UpdateItemResponse
     * payload. serviceCall names the call placed in the single service entry.
     */
    override suspend fun updateItem(
        serviceCall: String,
        identifier: UpdateItemIdentifier,
        params: UpdateItemParam
    ): Result<UpdateItemResponse, String> {
        return withContext(Dispatchers.IO){
            val response = try {
                val url = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                // userid is sent as currentUser in the authenticate block, alongside the api key
                // and the token.
                val userId = prefs.getStringPreference("userid").first()

                val model = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apiKey,
                        token = token,
                        currentUser = userId
                    ),
                    services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params
                        )
                    )
                )

                val requestData = createBaseModel(model)

                httpClient.post(
                    urlString = url.constructUrl()
                ) {
                    setBody(
                        body = FormDataContent(Parameters.build {
                            append("data", requestData)
                            append("webservicefor", "f5_mobile")
                        })
                    )
                }
            } catch (e: SocketTimeoutException) {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                currentCoroutineContext().ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }
            when (response.status.value) {
                in 200..299 -> {
                    try {
                        // All later checks work on this one parsed object, and the body is not
                        // read a second time.
                        val apiResponse = response.body<ApiResponse>()
                        when {
                            apiResponse.authenticate.status == "failed" -> {
                                if (apiResponse.authenticate.error?.code == "E015") {
                                    Result.Error(DataError.LOGOUT.value)
                                } else {
                                    Result.Error(
                                        apiResponse.authenticate.error?.message
                                            ?: DataError.UNKNOWN.value
                                    )
                                }
                            }
                            apiResponse.authenticate.status == "success" &&apiResponse.services[0].response.status && apiResponse.services[0].response.data != null-> {
                                // Keys are checked with contains on the key set, so extra keys in
                                // the map do not matter. For example, {"M005": "a", "X": "b"}
                                // still leads to verifyBasicData.
                                if (apiResponse.services[0].response.msg[0].keys.contains("M003") || apiResponse.services[0].response.msg[0].keys.contains(
                                        "M004"
                                    ) || apiResponse.services[0].response.msg[0].keys.contains("M005") || apiResponse.services[0].response.msg[0].keys.contains(
                                        "M006"
                                    )
                                ) {
                                    try {
                                        val payData = verifyBasicData<UpdateItemResponse>(apiResponse)
                                        Result.Success(payData)
                                    } catch (e: JsonConvertException) {
                                        Result.Error(DataError.SERIALIZATION.value)
                                    } catch (e: Exception) {
                                        Result.Error(DataError.UNKNOWN.value)
                                    }
                                } else {
                                    // The error text is the value under keys.first(), so for a map
                                    // with several keys the result depends on the map's iteration
                                    // order.
                                    Result.Error(apiResponse.services[0].response.msg[0]
                                        .getValue(
                                            apiResponse.services[0].response.msg[0].keys.first()
                                        )
                                    )
                                }
                            }
                            apiResponse.authenticate.status != "success" -> Result.Error(
                                DataError.AUTH_STATUS.value
                            )
                            // Unlike the failed-authentication branch, this one takes its text
                            // from the service message map and not from authenticate.error.
                            !apiResponse.services[0].response.status -> Result.Error(
                                apiResponse.services[0].response.msg[0]
                                    .getValue(
                                        apiResponse.services[0].response.msg[0].keys.first()
                                    )
                            )
                            apiResponse.services[0].response.data == null -> Result.Error(
                                DataError.NULL_DATA.value
                            )
                            else -> Result.Error(DataError.UNKNOWN.value)
                        }
                    } catch (_: JsonConvertException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (_: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }
                408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
                429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
                in 500..599 -> Result.Error(DataError.SERVER.value)
                else -> Result.Error(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Creates an item with the same request and classification steps and returns a
     * CreateItemResponse payload on success.
     */
    override suspend fun createItem(
        serviceCall: String,
        identifier: CreateItemIdentifier,
        params: CreateItemParam
    ): Result<CreateItemResponse, String> {
        return withContext(Dispatchers.IO){
            val response = try {
                val url = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()

                val model = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apiKey,
                        token = token,
                        currentUser = userId
                    ),
                    services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params
                        )
                    )
                )

                val requestData = createBaseModel(model)

                httpClient.post(
                    urlString = url.constructUrl()
                ) {
                    setBody(
                        body = FormDataContent(Parameters.build {
                            append("data", requestData)
                            // Each method builds the two form fields the same way; only the
                            // serialised data differs, through serviceCall, identifier and params.
                            append("webservicefor", "f5_mobile")
                        })
                    )
                }
            } catch (e: SocketTimeoutException) {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                currentCoroutineContext().ensureActive()
                // Any exception not matched above, for example java.net.ConnectException, ends
                // here as UNKNOWN once cancellation has been ruled out.
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }
            when (response.status.value) {
                in 200..299 -> {
                    try {
                        val apiResponse = response.body<ApiResponse>()
                        when {
                            apiResponse.authenticate.status == "failed" -> {
                                // Only code E015 maps to LOGOUT; any other failed-authentication
                                // code keeps the server's message.
                                if (apiResponse.authenticate.error?.code == "E015") {
                                    Result.Error(DataError.LOGOUT.value)
                                } else {
                                    Result.Error(
                                        apiResponse.authenticate.error?.message
                                            ?: DataError.UNKNOWN.value
                                    )
                                }
                            }
                            apiResponse.authenticate.status == "success" &&apiResponse.services[0].response.status && apiResponse.services[0].response.data != null-> {
                                // The accepted keys M003 to M006 are the same for all four
                                // operations, so a create reply with another code returns that
                                // code's text as an error.
                                if (apiResponse.services[0].response.msg[0].keys.contains("M003") || apiResponse.services[0].response.msg[0].keys.contains(
                                        "M004"
                                    ) || apiResponse.services[0].response.msg[0].keys.contains("M005") || apiResponse.services[0].response.msg[0].keys.contains(
                                        "M006"
                                    )
                                ) {
                                    try {
                                        // On success, the Result carries the CreateItemResponse
                                        // built by verifyBasicData, and exceptions from that call
                                        // never leave this branch.
                                        val payData = verifyBasicData<CreateItemResponse>(apiResponse)
                                        Result.Success(payData)
                                    } catch (e: JsonConvertException) {
                                        Result.Error(DataError.SERIALIZATION.value)
                                    } catch (e: Exception) {
                                        Result.Error(DataError.UNKNOWN.value)
                                    }
                                } else {
                                    Result.Error(apiResponse.services[0].response.msg[0]
                                        .getValue(
                                            apiResponse.services[0].response.msg[0].keys.first()
                                        )
                                    )
                                }
                            }
                            apiResponse.authenticate.status != "success" -> Result.Error(
                                DataError.AUTH_STATUS.value
                            )
                            !apiResponse.services[0].response.status -> Result.Error(
                                apiResponse.services[0].response.msg[0]
                                    .getValue(
                                        apiResponse.services[0].response.msg[0].keys.first()
                                    )
                            )
                            // A successful status with null data gives NULL_DATA, which is kept
                            // apart from SERIALIZATION for replies that cannot be read.
                            apiResponse.services[0].response.data == null -> Result.Error(
                                DataError.NULL_DATA.value
                            )
                            else -> Result.Error(DataError.UNKNOWN.value)
                        }
                    } catch (_: JsonConvertException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (_: NoTransformationFoundException) {
                        // body throws NoTransformationFoundException when no converter handles the
                        // response content type, and it is treated like malformed JSON.
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }
                408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
                // The same fixed codes map to the same messages as in the other methods, so
                // callers get the same error strings from every operation.
                429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
                in 500..599 -> Result.Error(DataError.SERVER.value)
                else -> Result.Error(DataError.UNKNOWN.value)
            }
        }
    }
}
