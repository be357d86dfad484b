/*
 * Sends checklist service calls to a remote endpoint and turns each reply into a Result whose
 * error side is a String. Each of the five public methods follows the same path. It reads the
 * stored url and credentials from AppPreferences, wraps one service call in a BaseModel envelope,
 * serializes it to JSON and posts it as a form field. It then maps the HTTP status and the reply's
 * authenticate and services sections to a decoded DTO or an error text. No state is kept between
 * calls, so the methods can be called in any order.
 */
package com.app.omnna.features.templates.check_lists.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.check_lists.data.dto.AllCheckListsIdentifier
import com.app.omnna.features.templates.check_lists.data.dto.AllCheckListsParam
import com.app.omnna.features.templates.check_lists.data.dto.AllCheckListsResponseData
import com.app.omnna.features.templates.check_lists.data.dto.CheckListDetailDto
import com.app.omnna.features.templates.check_lists.data.dto.CheckListDetailIdentifier
import com.app.omnna.features.templates.check_lists.data.dto.CheckListDetailParam
import com.app.omnna.features.templates.check_lists.data.dto.CreateCheckDetailResponse
import com.app.omnna.features.templates.check_lists.data.dto.CreateCheckListIdentifier
import com.app.omnna.features.templates.check_lists.data.dto.CreateCheckListParam
import com.app.omnna.features.templates.check_lists.data.dto.DeleteCheckListIdentifier
import com.app.omnna.features.templates.check_lists.data.dto.DeleteCheckListParam
import com.app.omnna.features.templates.check_lists.data.dto.DeleteCheckListResponse
import com.app.omnna.features.templates.check_lists.data.dto.UpdateCheckDetailResponse
import com.app.omnna.features.templates.check_lists.data.dto.UpdateCheckListIdentifier
import com.app.omnna.features.templates.check_lists.data.dto.UpdateCheckListParam
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Holds only the injected HttpClient and AppPreferences. Every method reads the connection and
 * auth values again on each call, so a stored url or token that changes between calls is picked up
 * by the next request without rebuilding this object.
 */
class AllCheckListsDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences
) : AllCheckListsDataSource {


    /**
     * Fetches the checklist list. Unlike the other methods, it takes identifier and params before
     * serviceCall. On success it returns AllCheckListsResponseData decoded from
     * services[0].response.data. Otherwise it returns a DataError value or a message text taken
     * from the server reply.
     */
    override suspend fun getAllCheckLists(
        identifier: AllCheckListsIdentifier,
        params: AllCheckListsParam,
        serviceCall: String
    ): Result<AllCheckListsResponseData, String> {
        // Preference reads, the network call and all decoding run on Dispatchers.IO. Each
        // return@withContext leaves this block, and its Result becomes the method's return value.
        return withContext(Dispatchers.IO) {
            // The try yields the HttpResponse. Any exception thrown while reading preferences,
            // encoding or sending ends the call here, before any status is looked at.
            val response = try {
                // first() suspends until the preference flow emits once and then takes that single
                // value, so the call waits for stored data instead of observing later changes.
                val url = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()
                // The envelope always carries exactly one service entry. Reply handling below
                // reads only services[0], which relies on the reply listing this same single
                // service first.
                val baseModel = BaseModel(
                    authenticate = BaseModel.Authenticate(apiKey, token, userId),
                    services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params,
                        )
                    )
                )
                // BaseModel is generic, so it needs the serializers of its identifier and params
                // types. encodeDefaults = true writes properties that still hold their default
                // values, so those fields appear in the JSON instead of being dropped.
                val jsonRequestBody = Json { encodeDefaults = true }.encodeToString(
                    BaseModel.serializer(
                        AllCheckListsIdentifier.serializer(),
                        AllCheckListsParam.serializer()
                    ), baseModel
                )
                // The stored url is passed through constructUrl before use, and the post goes to
                // its result.
                val urlString = constructUrl(url)
                // The JSON is sent as a url-encoded form, not as a JSON body. The server receives
                // it as the text value of one form field.
                httpClient.post(urlString) {
                    method = HttpMethod.Post
                    setBody(
                        FormDataContent(Parameters.build {
                            // The whole serialized envelope is the value of the "data" field.
                            append("data", jsonRequestBody)
                            // A second, fixed field, webservicefor, is sent with every request
                            // from this class.
                            append("webservicefor", "f5_mobile")
                        })
                    )
                    method = HttpMethod.Post
                }
            } catch (e: SocketTimeoutException) {
                // A socket timeout while waiting for the server is reported as REQUEST_TIMEOUT,
                // separately from the HTTP 408 case handled below.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                // A host name that cannot be resolved is reported as NO_INTERNET.
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // CancellationException is also an Exception. ensureActive rethrows it when this
                // coroutine has been cancelled, so cancellation propagates instead of being turned
                // into an UNKNOWN error. Any other failure falls through to UNKNOWN.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }
            // The body is read only for 2xx statuses. For example, 204 goes on to decoding, 503
            // gives SERVER, and 404 or 301 gives UNKNOWN.
            when (response.status.value) {
                in 200..299 -> {
                    val apiResponse =
                        try {
                            // Ktor deserializes the body into ApiResponse. JsonConvertException
                            // means the body did not match ApiResponse.
                            // NoTransformationFoundException means no converter handled the
                            // reply's content type. Both give SERIALIZATION.
                            response.body<ApiResponse>()
                        } catch (e: JsonConvertException) {
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        } catch (e: NoTransformationFoundException) {
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        }
                    // The when is evaluated top to bottom, and its branch order matters. The
                    // success branch needs all three conditions. Later branches each test one
                    // condition, which is enough only because the earlier branches have already
                    // ruled out the other cases.
                    return@withContext try {
                        when {
                            // An explicit "failed" auth status is checked first. Error code E015
                            // maps to LOGOUT. Any other code returns the server's error message,
                            // and a missing error object or a null message gives UNKNOWN.
                            apiResponse.authenticate.status == "failed" -> {
                                val error = apiResponse.authenticate.error
                                return@withContext if (error?.code == "E015") {
                                    Result.Error(DataError.LOGOUT.value)
                                } else {
                                    Result.Error(
                                        error?.message
                                            ?: DataError.UNKNOWN.value
                                    )
                                }
                            }

                            // This is the only path to Success: auth status "success", service
                            // status true and non-null data.
                            apiResponse.authenticate.status == "success" &&
                                    apiResponse.services[0].response.status &&
                                    apiResponse.services[0].response.data != null -> {
                                // The keys of the first msg entry decide whether the data is
                                // accepted, so msg must hold at least one entry here.
                                val msgKey = apiResponse.services[0].response.msg[0].keys
                                // Decoding goes ahead only if the first message has at least one
                                // of the keys M003 to M006. For example, keys {"M004"} proceed to
                                // decoding, while keys {"M010"} return the text stored under M010
                                // as an error even though data is present.
                                if (!msgKey.contains("M003") &&
                                    !msgKey.contains("M004") &&
                                    !msgKey.contains("M005") &&
                                    !msgKey.contains("M006")
                                ) {
                                    return@withContext Result.Error(
                                        apiResponse.services[0].response.msg[0].getValue(
                                            msgKey.first()
                                        )
                                    )
                                }
                                try {
                                    // ignoreUnknownKeys lets the reply carry extra fields. A
                                    // missing required field or a wrong type still throws
                                    // SerializationException. The data is rendered with toString()
                                    // and parsed again, so the string must be JSON shaped like
                                    // AllCheckListsResponseData.
                                    val data = Json { ignoreUnknownKeys = true }.decodeFromString(
                                        AllCheckListsResponseData.serializer(),
                                        apiResponse.services[0].response.data!!.toString()
                                    )
                                    // The decoded DTO is the method's result. No further checks
                                    // are made on its contents.
                                    return@withContext Result.Success(data)
                                } catch (e: SerializationException) {
                                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    // Any other exception from the decode step becomes UNKNOWN
                                    // rather than escaping the method.
                                    return@withContext Result.Error(DataError.UNKNOWN.value)
                                }
                            }

                            // This branch catches any auth status other than "failed" and
                            // "success", for example an empty string, and returns AUTH_STATUS.
                            apiResponse.authenticate.status != "success" -> {
                                return@withContext Result.Error(DataError.AUTH_STATUS.value)
                            }

                            // From here on the auth status is known to be "success". A false
                            // service status returns the text stored under the first msg key, for
                            // example the value under "M010".
                            !apiResponse.services[0].response.status -> {
                                return@withContext Result.Error(
                                    apiResponse.services[0].response.msg[0].getValue(
                                        apiResponse.services[0].response.msg[0].keys.first()
                                    )
                                )
                            }

                            // Reached when auth succeeded and the service status is true but data
                            // is null. This returns NULL_DATA rather than an empty success.
                            apiResponse.services[0].response.data == null -> {
                                return@withContext Result.Error(DataError.NULL_DATA.value)
                            }

                            else -> {
                                return@withContext Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } catch (e: JsonConvertException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    }
                }

                // An HTTP 408 from the server gives the same REQUEST_TIMEOUT text as a socket
                // timeout, so callers cannot tell the two apart.
                408 ->
                    return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)

                // HTTP 429 maps to TOO_MANY_REQUESTS. The method does not retry.
                429 ->
                    return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)

                in 500..599 ->
                    return@withContext Result.Error(DataError.SERVER.value)

                else -> {
                    // Any status not handled above, such as 301, 401 or 404, gives UNKNOWN without
                    // reading the body.
                    return@withContext Result.Error(DataError.UNKNOWN.value)
                }
            }
        }
    }

    /**
     * Loads one checklist's detail. serviceCall comes first here. The envelope and reply handling
     * match getAllCheckLists, but the data is decoded into CheckListDetailDto.
     */
    override suspend fun getCheckListDetail(
        serviceCall: String,
        identifier: CheckListDetailIdentifier,
        params: CheckListDetailParam
    ): Result<CheckListDetailDto, String> {
        // All work, including the blocking-style preference reads, stays on the IO dispatcher
        // until a Result is produced.
        return withContext(Dispatchers.IO) {
            val response = try {
                // Each key is read once per call. The four values are taken from separate flows,
                // so they are not read as one atomic snapshot.
                val url = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()
                val baseModel = BaseModel(
                    authenticate = BaseModel.Authenticate(apiKey, token, userId),
                    services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params,
                        )
                    )
                )
                // The serializer pair must be CheckListDetailIdentifier and CheckListDetailParam,
                // the same types as the identifier and params placed in the envelope above.
                val jsonRequestBody = Json { encodeDefaults = true }.encodeToString(
                    BaseModel.serializer(
                        CheckListDetailIdentifier.serializer(),
                        CheckListDetailParam.serializer()
                    ), baseModel
                )
                val urlString = constructUrl(url)
                // The post sends the same two form fields as the other methods. Only the content
                // of "data" differs by call.
                httpClient.post(urlString) {
                    method = HttpMethod.Post
                    setBody(
                        FormDataContent(Parameters.build {
                            append("data", jsonRequestBody)
                            append("webservicefor", "f5_mobile")
                        })
                    )
                    method = HttpMethod.Post
                }
            } catch (e: SocketTimeoutException) {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Lets a cancelled detail load end as cancellation. Other unexpected failures
                // before a response exists give UNKNOWN.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }
            // Example: a 200 reply goes on to body parsing, while a 429 returns TOO_MANY_REQUESTS
            // without touching the body.
            when (response.status.value) {
                in 200..299 -> {
                    val apiResponse =
                        try {
                            // ApiResponse is the shared reply wrapper. The checklist detail itself
                            // is decoded later from its data field.
                            response.body<ApiResponse>()
                        } catch (e: JsonConvertException) {
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        } catch (e: NoTransformationFoundException) {
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        }
                    return@withContext try {
                        when {
                            apiResponse.authenticate.status == "failed" -> {
                                val error = apiResponse.authenticate.error
                                // For example, an auth block with status "failed" and code E015
                                // gives LOGOUT. Code E020 with message "x" gives the error text
                                // "x".
                                return@withContext if (error?.code == "E015") {
                                    Result.Error(DataError.LOGOUT.value)
                                } else {
                                    Result.Error(
                                        error?.message
                                            ?: DataError.UNKNOWN.value
                                    )
                                }
                            }

                            apiResponse.authenticate.status == "success" &&
                                    apiResponse.services[0].response.status &&
                                    apiResponse.services[0].response.data != null -> {
                                // The check looks only at the first message's key set. Keys in
                                // later msg entries have no effect on acceptance.
                                val msgKey = apiResponse.services[0].response.msg[0].keys
                                if (!msgKey.contains("M003") &&
                                    !msgKey.contains("M004") &&
                                    !msgKey.contains("M005") &&
                                    !msgKey.contains("M006")
                                ) {
                                    return@withContext Result.Error(
                                        apiResponse.services[0].response.msg[0].getValue(
                                            msgKey.first()
                                        )
                                    )
                                }
                                try {
                                    // The detail DTO is decoded with a separate Json instance, so
                                    // fields the server adds to the detail do not break decoding.
                                    val data = Json { ignoreUnknownKeys = true }.decodeFromString(
                                        CheckListDetailDto.serializer(),
                                        apiResponse.services[0].response.data!!.toString()
                                    )
                                    return@withContext Result.Success(data)
                                } catch (e: SerializationException) {
                                    // A detail payload that is missing a required
                                    // CheckListDetailDto field ends here as SERIALIZATION.
                                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    return@withContext Result.Error(DataError.UNKNOWN.value)
                                }
                            }

                            // A status such as "expired", neither "failed" nor "success", gives
                            // AUTH_STATUS.
                            apiResponse.authenticate.status != "success" -> {
                                return@withContext Result.Error(DataError.AUTH_STATUS.value)
                            }

                            // With auth successful and the service status false, the server's
                            // first message text is returned, whatever its key.
                            !apiResponse.services[0].response.status -> {
                                return@withContext Result.Error(
                                    apiResponse.services[0].response.msg[0].getValue(
                                        apiResponse.services[0].response.msg[0].keys.first()
                                    )
                                )
                            }

                            // A successful detail reply with no data gives NULL_DATA.
                            apiResponse.services[0].response.data == null -> {
                                return@withContext Result.Error(DataError.NULL_DATA.value)
                            }

                            else -> {
                                return@withContext Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } catch (e: JsonConvertException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    }
                }

                408 ->
                    return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)

                429 ->
                    return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)

                in 500..599 ->
                    return@withContext Result.Error(DataError.SERVER.value)

                else -> {
                    return@withContext Result.Error(DataError.UNKNOWN.value)
                }
            }
        }
    }

    /**
     * Deletes a checklist. The reply data is decoded into DeleteCheckListResponse, so even a
     * deletion needs non-null data and an accepted message key before Success is returned.
     */
    override suspend fun deleteCheckList(
        serviceCall: String,
        identifier: DeleteCheckListIdentifier,
        params: DeleteCheckListParam
    ): Result<DeleteCheckListResponse, String> {
        // The delete request and its reply handling run in the same IO context as the other calls.
        return withContext(Dispatchers.IO) {
            val response = try {
                val url = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()
                // The delete identifier and params travel in the single service entry, alongside
                // the stored credentials.
                val baseModel = BaseModel(
                    authenticate = BaseModel.Authenticate(apiKey, token, userId),
                    services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params,
                        )
                    )
                )
                // The serializer pair must be DeleteCheckListIdentifier and DeleteCheckListParam,
                // matching the types placed in the envelope.
                val jsonRequestBody = Json { encodeDefaults = true }.encodeToString(
                    BaseModel.serializer(
                        DeleteCheckListIdentifier.serializer(),
                        DeleteCheckListParam.serializer()
                    ), baseModel
                )
                val urlString = constructUrl(url)
                httpClient.post(urlString) {
                    method = HttpMethod.Post
                    setBody(
                        FormDataContent(Parameters.build {
                            append("data", jsonRequestBody)
                            append("webservicefor", "f5_mobile")
                        })
                    )
                    method = HttpMethod.Post
                }
            } catch (e: SocketTimeoutException) {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Cancellation is rethrown here as well. Without it, a cancelled delete would
                // report UNKNOWN instead of stopping.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }
            // A server failure such as 500 gives SERVER. The delete is then treated as failed even
            // if the server may have applied it.
            when (response.status.value) {
                in 200..299 -> {
                    val apiResponse =
                        try {
                            response.body<ApiResponse>()
                        } catch (e: JsonConvertException) {
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        } catch (e: NoTransformationFoundException) {
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        }
                    return@withContext try {
                        when {
                            apiResponse.authenticate.status == "failed" -> {
                                val error = apiResponse.authenticate.error
                                return@withContext if (error?.code == "E015") {
                                    Result.Error(DataError.LOGOUT.value)
                                } else {
                                    Result.Error(
                                        error?.message
                                            ?: DataError.UNKNOWN.value
                                    )
                                }
                            }

                            apiResponse.authenticate.status == "success" &&
                                    apiResponse.services[0].response.status &&
                                    apiResponse.services[0].response.data != null -> {
                                val msgKey = apiResponse.services[0].response.msg[0].keys
                                // A delete whose reply has status true and data, but whose first
                                // message key is outside M003 to M006, returns that message as an
                                // error.
                                if (!msgKey.contains("M003") &&
                                    !msgKey.contains("M004") &&
                                    !msgKey.contains("M005") &&
                                    !msgKey.contains("M006")
                                ) {
                                    return@withContext Result.Error(
                                        apiResponse.services[0].response.msg[0].getValue(
                                            msgKey.first()
                                        )
                                    )
                                }
                                try {
                                    // The delete reply is decoded from the data field only. Status
                                    // and message fields outside data are not part of
                                    // DeleteCheckListResponse.
                                    val data = Json { ignoreUnknownKeys = true }.decodeFromString(
                                        DeleteCheckListResponse.serializer(),
                                        apiResponse.services[0].response.data!!.toString()
                                    )
                                    return@withContext Result.Success(data)
                                } catch (e: SerializationException) {
                                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    return@withContext Result.Error(DataError.UNKNOWN.value)
                                }
                            }

                            apiResponse.authenticate.status != "success" -> {
                                return@withContext Result.Error(DataError.AUTH_STATUS.value)
                            }

                            // A rejected delete, with service status false, returns the server's
                            // first message text.
                            !apiResponse.services[0].response.status -> {
                                return@withContext Result.Error(
                                    apiResponse.services[0].response.msg[0].getValue(
                                        apiResponse.services[0].response.msg[0].keys.first()
                                    )
                                )
                            }

                            // A delete reported as successful but with null data gives NULL_DATA
                            // rather than Success.
                            apiResponse.services[0].response.data == null -> {
                                return@withContext Result.Error(DataError.NULL_DATA.value)
                            }

                            else -> {
                                return@withContext Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } catch (e: JsonConvertException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    }
                }

                408 ->
                    return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)

                429 ->
                    return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)

                in 500..599 ->
                    return@withContext Result.Error(DataError.SERVER.value)

                else -> {
                    return@withContext Result.Error(DataError.UNKNOWN.value)
                }
            }
        }
    }

    /**
     * Updates a checklist's detail and decodes the reply data into UpdateCheckDetailResponse. Its
     * parameters and flow match deleteCheckList, with the update DTO types.
     */
    override suspend fun updateCheckListDetail(
        serviceCall: String,
        identifier: UpdateCheckListIdentifier,
        params: UpdateCheckListParam
    ): Result<UpdateCheckDetailResponse, String> {
        return withContext(Dispatchers.IO) {
            val response = try {
                val url = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                // The user id is sent in the authenticate block, not in the update params.
                val userId = prefs.getStringPreference("userid").first()
                val baseModel = BaseModel(
                    authenticate = BaseModel.Authenticate(apiKey, token, userId),
                    services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params,
                        )
                    )
                )
                // The serializer pair must be UpdateCheckListIdentifier and UpdateCheckListParam,
                // matching the types placed in the envelope.
                val jsonRequestBody = Json { encodeDefaults = true }.encodeToString(
                    BaseModel.serializer(
                        UpdateCheckListIdentifier.serializer(),
                        UpdateCheckListParam.serializer()
                    ), baseModel
                )
                val urlString = constructUrl(url)
                httpClient.post(urlString) {
                    method = HttpMethod.Post
                    setBody(
                        FormDataContent(Parameters.build {
                            append("data", jsonRequestBody)
                            append("webservicefor", "f5_mobile")
                        })
                    )
                    method = HttpMethod.Post
                }
            } catch (e: SocketTimeoutException) {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Cancellation of an in-flight update is rethrown. Other failures before a
                // response exists give UNKNOWN.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }
            // Only 2xx replies can lead to Success. An update answered with 408 reports
            // REQUEST_TIMEOUT, with no information on whether the server applied it.
            when (response.status.value) {
                in 200..299 -> {
                    val apiResponse =
                        try {
                            response.body<ApiResponse>()
                        } catch (e: JsonConvertException) {
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        } catch (e: NoTransformationFoundException) {
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        }
                    return@withContext try {
                        when {
                            apiResponse.authenticate.status == "failed" -> {
                                val error = apiResponse.authenticate.error
                                // An update rejected at the auth level with E015 gives LOGOUT, the
                                // same as every other call in this class.
                                return@withContext if (error?.code == "E015") {
                                    Result.Error(DataError.LOGOUT.value)
                                } else {
                                    Result.Error(
                                        error?.message
                                            ?: DataError.UNKNOWN.value
                                    )
                                }
                            }

                            apiResponse.authenticate.status == "success" &&
                                    apiResponse.services[0].response.status &&
                                    apiResponse.services[0].response.data != null -> {
                                val msgKey = apiResponse.services[0].response.msg[0].keys
                                // The update is reported as successful only if the first message
                                // carries one of the keys M003 to M006 and the data decodes.
                                if (!msgKey.contains("M003") &&
                                    !msgKey.contains("M004") &&
                                    !msgKey.contains("M005") &&
                                    !msgKey.contains("M006")
                                ) {
                                    return@withContext Result.Error(
                                        apiResponse.services[0].response.msg[0].getValue(
                                            msgKey.first()
                                        )
                                    )
                                }
                                try {
                                    // The update reply is decoded with unknown keys ignored. A
                                    // payload missing a required field of
                                    // UpdateCheckDetailResponse gives SERIALIZATION.
                                    val data = Json { ignoreUnknownKeys = true }.decodeFromString(
                                        UpdateCheckDetailResponse.serializer(),
                                        apiResponse.services[0].response.data!!.toString()
                                    )
                                    return@withContext Result.Success(data)
                                } catch (e: SerializationException) {
                                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    return@withContext Result.Error(DataError.UNKNOWN.value)
                                }
                            }

                            apiResponse.authenticate.status != "success" -> {
                                return@withContext Result.Error(DataError.AUTH_STATUS.value)
                            }

                            // A false service status on an update returns the server's message
                            // text as the error.
                            !apiResponse.services[0].response.status -> {
                                return@withContext Result.Error(
                                    apiResponse.services[0].response.msg[0].getValue(
                                        apiResponse.services[0].response.msg[0].keys.first()
                                    )
                                )
                            }

                            apiResponse.services[0].response.data == null -> {
                                return@withContext Result.Error(DataError.NULL_DATA.value)
                            }

                            else -> {
                                return@withContext Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } catch (e: JsonConvertException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    }
                }

                408 ->
                    return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)

                429 ->
                    return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)

                in 500..599 ->
                    return@withContext Result.Error(DataError.SERVER.value)

                else -> {
                    return@withContext Result.Error(DataError.UNKNOWN.value)
                }
            }
        }
    }

    /**
     * Creates a checklist and decodes the reply data into CreateCheckDetailResponse. Like the
     * other calls, it needs auth success, service status true, non-null data and an accepted first
     * message key.
     */
    override suspend fun createCheckList(
        serviceCall: String,
        identifier: CreateCheckListIdentifier,
        params: CreateCheckListParam
    ): Result<CreateCheckDetailResponse, String> {
        return withContext(Dispatchers.IO) {
            val response = try {
                val url = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                // All four stored values must emit before the create request is built, because
                // each first() waits for its flow.
                val userId = prefs.getStringPreference("userid").first()
                val baseModel = BaseModel(
                    authenticate = BaseModel.Authenticate(apiKey, token, userId),
                    services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params,
                        )
                    )
                )
                // The serializer pair must be CreateCheckListIdentifier and CreateCheckListParam,
                // matching the types placed in the envelope.
                val jsonRequestBody = Json { encodeDefaults = true }.encodeToString(
                    BaseModel.serializer(
                        CreateCheckListIdentifier.serializer(),
                        CreateCheckListParam.serializer()
                    ), baseModel
                )
                val urlString = constructUrl(url)
                // The create payload is posted as the "data" form field, together with the fixed
                // webservicefor field.
                httpClient.post(urlString) {
                    method = HttpMethod.Post
                    setBody(
                        FormDataContent(Parameters.build {
                            append("data", jsonRequestBody)
                            append("webservicefor", "f5_mobile")
                        })
                    )
                    method = HttpMethod.Post
                }
            } catch (e: SocketTimeoutException) {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Cancellation is rethrown here too, so a cancelled create does not surface as
                // UNKNOWN.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }
            // Example: a 201 reply falls in 200..299 and is parsed, while a 502 gives SERVER.
            when (response.status.value) {
                in 200..299 -> {
                    val apiResponse =
                        try {
                            // If the create reply cannot be read as ApiResponse, the result is
                            // SERIALIZATION, even though the server may have stored the checklist.
                            response.body<ApiResponse>()
                        } catch (e: JsonConvertException) {
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        } catch (e: NoTransformationFoundException) {
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        }
                    return@withContext try {
                        when {
                            apiResponse.authenticate.status == "failed" -> {
                                val error = apiResponse.authenticate.error
                                return@withContext if (error?.code == "E015") {
                                    Result.Error(DataError.LOGOUT.value)
                                } else {
                                    Result.Error(
                                        error?.message
                                            ?: DataError.UNKNOWN.value
                                    )
                                }
                            }

                            apiResponse.authenticate.status == "success" &&
                                    apiResponse.services[0].response.status &&
                                    apiResponse.services[0].response.data != null -> {
                                val msgKey = apiResponse.services[0].response.msg[0].keys
                                // For example, first-message keys {"M003"} let the create data be
                                // decoded. Keys {"M001"} return that message text as an error.
                                if (!msgKey.contains("M003") &&
                                    !msgKey.contains("M004") &&
                                    !msgKey.contains("M005") &&
                                    !msgKey.contains("M006")
                                ) {
                                    return@withContext Result.Error(
                                        apiResponse.services[0].response.msg[0].getValue(
                                            msgKey.first()
                                        )
                                    )
                                }
                                try {
                                    // The created checklist's reply is decoded from the data
                                    // string. Extra fields are ignored and missing required ones
                                    // give SERIALIZATION.
                                    val data = Json { ignoreUnknownKeys = true }.decodeFromString(
                                        CreateCheckDetailResponse.serializer(),
                                        apiResponse.services[0].response.data!!.toString()
                                    )
                                    return@withContext Result.Success(data)
                                } catch (e: SerializationException) {
                                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    return@withContext Result.Error(DataError.UNKNOWN.value)
                                }
                            }

                            apiResponse.authenticate.status != "success" -> {
                                return@withContext Result.Error(DataError.AUTH_STATUS.value)
                            }

                            // A create refused by the service, with status false, returns the
                            // first message text.
                            !apiResponse.services[0].response.status -> {
                                return@withContext Result.Error(
                                    apiResponse.services[0].response.msg[0].getValue(
                                        apiResponse.services[0].response.msg[0].keys.first()
                                    )
                                )
                            }

                            // A create reported as successful without data gives NULL_DATA.
                            apiResponse.services[0].response.data == null -> {
                                return@withContext Result.Error(DataError.NULL_DATA.value)
                            }

                            else -> {
                                return@withContext Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } catch (e: JsonConvertException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    }
                }

                408 ->
                    return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)

                // HTTP 429 on a create gives TOO_MANY_REQUESTS. Nothing here retries, so the
                // caller decides whether to send again.
                429 ->
                    return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)

                in 500..599 ->
                    return@withContext Result.Error(DataError.SERVER.value)

                else -> {
                    // Other statuses, such as 400 or 403, give UNKNOWN for a create, the same as
                    // for every other method.
                    return@withContext Result.Error(DataError.UNKNOWN.value)
                }
            }
        }
    }
}
