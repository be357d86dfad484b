/*
 * Turns task, tag and attachment requests into one form-encoded POST each, wrapped in suspend
 * functions that return Result values whose errors are plain strings. Every public method switches
 * to Dispatchers.IO and reads the url, apikey, token and userid preferences. It wraps its
 * identifier and params in a BaseModel with a single Service entry, encodes that as JSON and posts
 * it as the form field data, next to a fixed webservicefor field. Each reply is checked in a fixed
 * order: transport exceptions, then the HTTP status, then the ApiResponse authenticate block, then
 * the first service's status, the keys of its first message map and its data. The result is either
 * a decoded DTO or an error string. Methods that return Boolean finally compare the DTO's success
 * field with "1", and getAllTags reduces its DTO to a list of tag strings.
 */
package com.app.omnna.features.templates.tasks.data.networking

import com.app.omnna.common.data.model.AllTagsDto
import com.app.omnna.common.data.model.GetAllTagIdentifier
import com.app.omnna.common.data.model.GetAllTagParam
import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.dto.Service
import com.app.omnna.core.data.dto.createBaseModelJson
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.data.utils.verifyBasicDataJson
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.tasks.data.dto.AllTaskDetailDto
import com.app.omnna.features.templates.tasks.data.dto.AllTaskDetailIdentifier
import com.app.omnna.features.templates.tasks.data.dto.AllTaskDetailParam
import com.app.omnna.features.templates.tasks.data.dto.AllTasksIdentifier
import com.app.omnna.features.templates.tasks.data.dto.AllTasksParam
import com.app.omnna.features.templates.tasks.data.dto.AllTasksResponseData
import com.app.omnna.features.templates.tasks.data.dto.CreateTaskIdentifier
import com.app.omnna.features.templates.tasks.data.dto.CreateTaskParam
import com.app.omnna.features.templates.tasks.data.dto.CreateTaskResponse
import com.app.omnna.features.templates.tasks.data.dto.DeleteAllTaskIdentifier
import com.app.omnna.features.templates.tasks.data.dto.DeleteAllTaskParam
import com.app.omnna.features.templates.tasks.data.dto.DeleteAllTaskResponse
import com.app.omnna.features.templates.tasks.data.dto.DeleteAttachmentIdentifier
import com.app.omnna.features.templates.tasks.data.dto.DeleteAttachmentParam
import com.app.omnna.features.templates.tasks.data.dto.DeleteAttachmentResponse
import com.app.omnna.features.templates.tasks.data.dto.FileUploadIdentifier
import com.app.omnna.features.templates.tasks.data.dto.FileUploadParams
import com.app.omnna.features.templates.tasks.data.dto.FileUploadResponse
import com.app.omnna.features.templates.tasks.data.dto.UpdateAttachmentIdentifier
import com.app.omnna.features.templates.tasks.data.dto.UpdateAttachmentParam
import com.app.omnna.features.templates.tasks.data.dto.UpdateAttachmentResponse
import com.app.omnna.features.templates.tasks.data.dto.UpdateTaskDetailIdentifier
import com.app.omnna.features.templates.tasks.data.dto.UpdateTaskDetailParam
import com.app.omnna.features.templates.tasks.data.dto.UpdateTaskResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy

/**
 * The class keeps no state of its own beyond these two dependencies. httpClient must be able to
 * convert a reply body into ApiResponse, because every 2xx branch calls body<ApiResponse>(). When
 * no converter matches, Ktor throws NoTransformationFoundException, which the code reports as a
 * serialization error. prefs is read on every call, so a changed url or token takes effect on the
 * next request without building a new instance.
 */
class AllTasksDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences
) : AllTasksDataSource {
    /**
     * Returns Success only when all four hold: authenticate.status is "success", the first service
     * reports status true, its data is not null, and its first message map holds one of the keys
     * M003 to M006. Every other outcome becomes an error string, either a DataError value or text
     * sent by the server. The try below covers only reading preferences, encoding and sending.
     * Exceptions thrown later while reading the reply propagate to the caller unless a nested
     * catch names them.
     */
    override suspend fun getAllTasks(
        identifier: AllTasksIdentifier,
        params: AllTasksParam,
        serviceCall: String
    ): Result<AllTasksResponseData, String> {
        return withContext(Dispatchers.IO) {
            // Only building and sending the request is guarded by the network error handling
            val response = try {
                // Each preference is a flow, and first() suspends until it emits once and then
                // takes that value. If a flow completes without emitting, first() throws
                // NoSuchElementException, which the generic catch below turns into UNKNOWN. The
                // four reads run one after another on the IO dispatcher.
                val apiUrl:String = prefs.getStringPreference("url").first()
                val apiKey:String = prefs.getStringPreference("apikey").first()
                val apiToken:String = prefs.getStringPreference("token").first()
                val apiUserId:String = prefs.getStringPreference("userid").first()
                // The request always carries exactly one Service entry, built from the caller's
                // serviceCall, identifier and params. The reply handling relies on that pairing:
                // it reads only the first entry of the returned services list.
                val requestModel = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apiKey,
                        token = apiToken,
                        currentUser = apiUserId
                    ),
                    services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params
                        )
                    )
                )
                // With encodeDefaults = true, properties whose value equals their declared default
                // are still written into the JSON. kotlinx.serialization omits them by default. A
                // new Json instance is built on every call.
                val formParams = Json {
                    encodeDefaults = true
                }.encodeToString(
                    BaseModel.serializer(AllTasksIdentifier.serializer(), AllTasksParam.serializer()),
                    requestModel
                )
                // The endpoint comes from the stored url through constructUrl. FormDataContent
                // sends the body as application/x-www-form-urlencoded, so the JSON text travels
                // URL-encoded as the value of data. Every request in this class sends
                // webservicefor as f5_mobile alongside it.
                val url = constructUrl(apiUrl)
                httpClient.post {
                    method = HttpMethod.Post
                    url(urlString = url)
                    setBody(FormDataContent(Parameters.build {
                        append(name = "data", value = formParams)
                        append(name = "webservicefor", value = "f5_mobile")
                    }))
                }
            } catch (e: SocketTimeoutException) {
                // Network failures are turned into DataError values and returned straight out of
                // withContext, so the status handling below only runs once a response exists. A
                // java.net.SocketTimeoutException from connecting or reading becomes
                // REQUEST_TIMEOUT, and UnresolvedAddressException, thrown when the host name
                // cannot be resolved, becomes NO_INTERNET.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (_: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // If the coroutine has been cancelled, ensureActive throws CancellationException,
                // so cancellation reaches the caller instead of being reported as UNKNOWN. Only a
                // coroutine that is still active gets the error result. Without this call,
                // cancelling the caller during the request would be swallowed by the broad catch.
                ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // Any status from 200 to 299 counts as a reply to parse, so 201 is treated like 200.
            // Whether the call succeeded is then decided by the ApiResponse content, not by the
            // HTTP code. A 2xx reply with a body that does not convert ends as SERIALIZATION.
            when (response.status.value) {
                in 200..299 -> {
                    val result = try {
                        // JsonConvertException means the body text did not fit ApiResponse.
                        // NoTransformationFoundException means no converter was found for the
                        // body, for example for an unexpected content type. Both give
                        // SERIALIZATION and leave the method at once.
                        response.body<ApiResponse>()
                    } catch (e: JsonConvertException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    }

                    // A failed authentication is checked before anything in services is read. The
                    // code E015 takes precedence and becomes LOGOUT. Otherwise the server's
                    // message is returned. For example, an error with code "E001" and message
                    // "Denied" gives Error("Denied"), and a null error object or a null message
                    // gives UNKNOWN's value.
                    if (result.authenticate.status == "failed") {
                        result.authenticate.error?.let {
                            if (it.code == "E015") {
                                return@withContext Result.Error(DataError.LOGOUT.value)
                            }
                        }
                        return@withContext Result.Error(
                            result.authenticate.error?.message
                                ?: DataError.UNKNOWN.value
                        )
                    }
                    // services[0] is read here, before any branch and whatever the auth status, so
                    // the reply must contain at least one service entry. An
                    // IndexOutOfBoundsException from an empty list is not caught in this method.
                    val service: Service = result.services[0]
                    // The first branch is the only way to succeed. The branches after it report
                    // why it failed, in this order: an auth status other than success, a service
                    // status of false, then null data. Because failed has already returned above,
                    // the AUTH_STATUS branch handles any other status string.
                    return@withContext when {
                        result.authenticate.status == "success"
                                && (service.response.status)
                                && (service.response.data != null) -> {
                            // Only the first map in msg is looked at, and keys.first() takes the
                            // map's first key in iteration order. For example, msg = [{"M003":
                            // "ok"}] contains M003 and leads to decoding the data. msg = [{"X9":
                            // "text"}] has no success key, so Error("text") is returned even
                            // though the service status was true.
                            val msgMap: Map<String, String> =
                                service.response.msg.first()
                            val keys: Set<String> = msgMap.keys
                            if (keys.contains("M003") ||
                                keys.contains("M004") ||
                                keys.contains("M005") ||
                                keys.contains("M006")
                            ) {
                                try {
                                    // The branch condition has already checked that data is not
                                    // null. Its toString() text is parsed again as
                                    // AllTasksResponseData, with ignoreUnknownKeys so that fields
                                    // the DTO does not declare are skipped instead of failing the
                                    // decode.
                                    val resultData = Json {
                                        ignoreUnknownKeys = true
                                    }.decodeFromString(
                                        AllTasksResponseData.serializer(),
                                        service.response.data!!.toString()
                                    )
                                    Result.Success(data = resultData)
                                } catch (e: SerializationException) {
                                    // A SerializationException means the data text did not match
                                    // AllTasksResponseData, for example because a required field
                                    // was missing. Anything else thrown while decoding becomes
                                    // UNKNOWN, so no exception from this decode leaves the method.
                                    Result.Error(error = DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    Result.Error(error = DataError.UNKNOWN.value)
                                }
                            } else {
                                // Without a success key, the text of the first key becomes the
                                // error. getValue cannot miss, because the key comes from the same
                                // map. An empty message list or an empty map makes first() throw
                                // NoSuchElementException, which no catch in this method handles.
                                Result.Error(error = msgMap.getValue(keys.first()))
                            }
                        }

                        // The comparison is exact and case-sensitive, so "Success", an empty
                        // string or any other value apart from "failed" ends here as AUTH_STATUS.
                        result.authenticate.status != "success" -> {
                            Result.Error(error = DataError.AUTH_STATUS.value)
                        }

                        // Authentication succeeded but the service reported false. The first
                        // message's text is returned as the error, whatever its key is.
                        !service.response.status -> {
                            val msgMap: Map<String, String> =
                                service.response.msg.first()
                            val keys: Set<String> = msgMap.keys
                            Result.Error(error = msgMap.getValue(keys.first()))
                        }

                        // Authentication and the service both succeeded, but data is null, which
                        // the first branch excludes.
                        service.response.data == null -> {
                            Result.Error(error = DataError.NULL_DATA.value)
                        }

                        else -> {
                            Result.Error(error = DataError.UNKNOWN.value)
                        }
                    }
                }

                // Apart from 2xx, only the exact codes 429 and 408 get their own errors. Every
                // code from 500 to 599 collapses into SERVER, and any other code, for example 404
                // or 401, falls to UNKNOWN.
                429 -> {
                    Result.Error(DataError.TOO_MANY_REQUESTS.value)
                }

                408 -> {
                    Result.Error(DataError.REQUEST_TIMEOUT.value)
                }

                in 500..599 -> {
                    Result.Error(DataError.SERVER.value)
                }

                else -> {
                    Result.Error(DataError.UNKNOWN.value)
                }
            }
        }
    }

    /**
     * Builds and reads the same request and reply as getAllTasks, with AllTasksResponseData as the
     * result. It has no override modifier, so it is reachable only through this concrete class,
     * not through AllTasksDataSource. Its final catch returns the exception's own message, falling
     * back to UNKNOWN only when that message is null.
     */
    suspend fun getSearchResult(
        identifier: AllTasksIdentifier,
        params: AllTasksParam,
        serviceCall: String
    ): Result<AllTasksResponseData, String> {
        return withContext(Dispatchers.IO) {
            try {
                val apiUrl:String = prefs.getStringPreference("url").first()
                val apiKey:String = prefs.getStringPreference("apikey").first()
                val apiToken:String = prefs.getStringPreference("token").first()
                val apiUserId:String = prefs.getStringPreference("userid").first()
                val requestModel = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apiKey,
                        token = apiToken,
                        currentUser = apiUserId
                    ),
                    services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params
                        )
                    )
                )
                val formParams = Json {
                    encodeDefaults = true
                }.encodeToString(
                    BaseModel.serializer(
                        AllTasksIdentifier.serializer(),
                        AllTasksParam.serializer()
                    ),
                    requestModel
                )
                val url = constructUrl(apiUrl)
                // The response is read inside the same try that sends it. The catches at the end
                // therefore also cover reading the body and every branch below. A
                // SocketTimeoutException thrown while the body is read also becomes
                // REQUEST_TIMEOUT, and an unexpected exception anywhere in the handling ends in
                // the generic catch instead of propagating.
                val response = httpClient.post {
                    method = HttpMethod.Post
                    url(urlString = url)
                    setBody(FormDataContent(Parameters.build {
                        append(name = "data", value = formParams)
                        append(name = "webservicefor", value = "f5_mobile")
                    }))
                }

                when (response.status.value) {
                    in 200..299 -> {
                        val result = try {
                            response.body<ApiResponse>()
                        } catch (e: JsonConvertException) {
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        } catch (e: NoTransformationFoundException) {
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        }

                        if (result.authenticate.status == "failed") {
                            result.authenticate.error?.let {
                                if (it.code == "E015") {
                                    return@withContext Result.Error(DataError.LOGOUT.value)
                                }
                            }
                            return@withContext Result.Error(
                                result.authenticate.error?.message
                                    ?: DataError.UNKNOWN.value
                            )
                        }
                        // services[0] is read before the branches. If the list is empty, the
                        // IndexOutOfBoundsException goes to the final catch, and its message
                        // becomes the error string.
                        val service: Service = result.services[0]
                        return@withContext when {
                            result.authenticate.status == "success"
                                    && (service.response.status)
                                    && (service.response.data != null) -> {
                                val msgMap: Map<String, String> =
                                    service.response.msg.first()
                                val keys: Set<String> = msgMap.keys
                                if (keys.contains("M003") ||
                                    keys.contains("M004") ||
                                    keys.contains("M005") ||
                                    keys.contains("M006")
                                ) {
                                    try {
                                        val resultData = Json {
                                            ignoreUnknownKeys = true
                                        }.decodeFromString(
                                            AllTasksResponseData.serializer(),
                                            if (service.response.data != null) service.response.data.toString() else ""
                                        )
                                        Result.Success(data = resultData)
                                    } catch (e: SerializationException) {
                                        Result.Error(error = DataError.SERIALIZATION.value)
                                    } catch (e: Exception) {
                                        Result.Error(error = DataError.UNKNOWN.value)
                                    }
                                } else {
                                    // msgMap[key] returns a nullable value, which !! unwraps. The
                                    // key was taken from the same map, so the lookup always finds
                                    // an entry.
                                    Result.Error(error = msgMap[keys.first()]!!)
                                }
                            }

                            result.authenticate.status != "success" -> {
                                Result.Error(error = DataError.AUTH_STATUS.value)
                            }

                            !service.response.status -> {
                                val msgMap: Map<String, String> =
                                    service.response.msg.first()
                                val keys: Set<String> = msgMap.keys
                                Result.Error(error = msgMap[keys.first()]!!)
                            }

                            service.response.data == null -> {
                                Result.Error(error = DataError.NULL_DATA.value)
                            }

                            else -> {
                                Result.Error(error = DataError.UNKNOWN.value)
                            }
                        }
                    }

                    429 -> {
                        Result.Error(DataError.TOO_MANY_REQUESTS.value)
                    }

                    408 -> {
                        Result.Error(DataError.REQUEST_TIMEOUT.value)
                    }

                    in 500..599 -> {
                        Result.Error(DataError.SERVER.value)
                    }

                    else -> {
                        Result.Error(DataError.UNKNOWN.value)
                    }
                }
            } catch (e: SocketTimeoutException) {
                Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (_: UnresolvedAddressException) {
                Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // ensureActive first rethrows cancellation. Any other exception returns its own
                // message when it has one, so some failures surface as raw exception text instead
                // of a DataError value. For example, List.first() on an empty msg list throws
                // NoSuchElementException with "List is empty.", and that text becomes the error.
                ensureActive()
                Result.Error(e.message ?: DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Fetches a single task's detail and decodes the first service's data into AllTaskDetailDto.
     * Preference reads, encoding and sending are guarded as in getAllTasks. After that, a single
     * try covers both reading the body and the branch logic, but it catches only the two
     * conversion exceptions. Unlike getAllTasks, services[0] is read only after authentication is
     * known to be "success".
     */
    override suspend fun getAllTaskDetail(
        serviceCall: String,
        identifier: AllTaskDetailIdentifier,
        params: AllTaskDetailParam
    ): Result<AllTaskDetailDto, String> {

        return withContext(Dispatchers.IO) {
            val response = try {
                //Preference
                val url = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()

                //Base Model Request
                val baseModel = BaseModel(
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
                // The JsonBuilder is configured by the shared createBaseModelJson action instead
                // of inline settings. That shared configuration decides how the BaseModel request
                // is written, so changing it affects every method that uses it.
                val json = Json {
                    createBaseModelJson(this)
                }

                val data = json.encodeToString(
                    BaseModel.serializer(
                        AllTaskDetailIdentifier.serializer(),
                        AllTaskDetailParam.serializer()
                    ), baseModel
                )

                //URL
                val constructedUrl = constructUrl(url)

                //Response
                httpClient.preparePost(constructedUrl) {
                    // preparePost only builds an HttpStatement, and execute() sends it once this
                    // block has run. Called without a block, execute() reads the whole response
                    // body into memory before returning, which is what lets response.body() run
                    // later, outside the try.
                    setBody(FormDataContent(Parameters.build {
                        append("data", data)
                        append("webservicefor", "f5_mobile")
                    }))
                }.execute()

            } catch (e: SocketTimeoutException) {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Inside the withContext scope this is the scope's own context. A cancelled job
                // rethrows here instead of producing UNKNOWN.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // The status mapping is the same as in the other methods. Here 408 is tested before
            // 429, which changes nothing because the codes are distinct.
            when (response.status.value) {
                in 200..299 -> {
                    // The try spans the body read and every branch below, but it catches only
                    // JsonConvertException and NoTransformationFoundException. An empty services
                    // list or an empty msg list makes an exception leave the method.
                    try {
                        //Core Response
                        val responseData: ApiResponse = response.body()

                        // failed is tested first. For any other status, the success condition
                        // below short-circuits on the status string, so a reply whose status is
                        // neither value reaches AUTH_STATUS without touching the services list.
                        if (responseData.authenticate.status == "failed") {

                            // E015 maps to LOGOUT. Any other code, or a missing error object,
                            // returns the server's message or, failing that, UNKNOWN.
                            return@withContext if (responseData.authenticate.error?.code == "E015") {
                                Result.Error(DataError.LOGOUT.value)
                            } else Result.Error(
                                responseData.authenticate.error?.message ?: DataError.UNKNOWN.value
                            )

                        } else if (responseData.authenticate.status == "success" && responseData.services[0].response.status && responseData.services[0].response.data != null) {

                            //Response Check [M003, M004, M005 or M006]
                            val keys = responseData.services[0].response.msg[0].keys
                            // True when the first message map holds any of the four success keys.
                            // For example, keys {M004} gives true, while keys {Q1} gives false and
                            // Q1's text becomes the error.
                            val msgCheck =
                                keys.contains("M003") || keys.contains("M004") || keys.contains(
                                    "M005"
                                ) ||
                                        keys.contains("M006")

                            if (msgCheck) {

                                try {
                                    //Verify Basic Data
                                    val dataJson = Json {
                                        // The payload is decoded with the shared
                                        // verifyBasicDataJson configuration. This is a separate
                                        // builder from the createBaseModelJson one used to encode
                                        // the request.
                                        verifyBasicDataJson(this)
                                    }

                                    // The enclosing condition has already checked that data is not
                                    // null. Its toString() text is what gets decoded.
                                    val dataString = responseData.services[0].response.data!!.toString()

                                    val verifyData = dataJson.decodeFromString(
                                        AllTaskDetailDto.serializer(), dataString
                                    )

                                    Result.Success(verifyData)
                                } catch (e: SerializationException) {
                                    Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    Result.Error(DataError.UNKNOWN.value)
                                }

                            } else {
                                //Return Error
                                Result.Error(responseData.services[0].response.msg[0].getValue(keys.first()))
                            }

                        } else if (responseData.authenticate.status != "success") {
                            Result.Error(DataError.AUTH_STATUS.value)
                        } else if (!responseData.services[0].response.status) {
                            val keys = responseData.services[0].response.msg[0].keys
                            Result.Error(responseData.services[0].response.msg[0].getValue(keys.first()))
                        } else if (responseData.services[0].response.data == null) {
                            Result.Error(DataError.NULL_DATA.value)
                        } else {
                            Result.Error(DataError.UNKNOWN.value)
                        }
                    } catch (e: JsonConvertException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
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

    // Reads the stored credentials, posts the request, and maps the response or failure to a result.
    override suspend fun deleteAllTask(
        serviceCall: String,
        identifier: DeleteAllTaskIdentifier,
        params: DeleteAllTaskParam,
    ): Result<Boolean, String> {
        // The block's value is already a Result<Boolean, String>. The catch blocks return errors
        // straight out of withContext and skip the final let. That gives the same outcome, because
        // the let only copies an error's text into a new Error.
        return withContext(Dispatchers.IO) {
            val response: HttpResponse = try {

                val urlInfo: String = prefs.getStringPreference("url").first()
                val apiKeyInfo: String = prefs.getStringPreference("apikey").first()
                val tokenInfo: String = prefs.getStringPreference("token").first()
                val userIdInfo: String = prefs.getStringPreference("userid").first()

                val baseModelInstance = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apiKeyInfo,
                        token = tokenInfo,
                        currentUser = userIdInfo,
                    ),
                    services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params,
                        )
                    )
                )

                // Json(builderAction = ...) takes createBaseModelJson as its configuration. This
                // is the same builder getAllTaskDetail applies through Json {
                // createBaseModelJson(this) }, written in another form.
                val jsonConfigured: Json = Json(builderAction = createBaseModelJson)
                val baseModelJson: String = jsonConfigured.encodeToString(
                    BaseModel.serializer(DeleteAllTaskIdentifier.serializer(), DeleteAllTaskParam.serializer()),
                    baseModelInstance
                )

                val finalUrl = constructUrl(urlInfo)

                // This overload takes the URL string directly, so the block only has to attach the
                // form body. The request method stays POST.
                httpClient.post(finalUrl) {
                    setBody(
                        FormDataContent(Parameters.build {
                            append("data", baseModelJson)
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

            // The when yields a Result<DeleteAllTaskResponse, String>, and let converts it. A
            // decoded response becomes Success(true) only when its success field equals "1", so a
            // value of "0" gives Success(false), not an error.
            return@withContext when (response.status.value) {
                in 200..299 -> {
                    try {
                        val apiResponse: ApiResponse = response.body()

                        if (apiResponse.authenticate.status == "failed") {
                            if (apiResponse.authenticate.error?.code == "E015") {
                                Result.Error(DataError.LOGOUT.value)
                            } else {
                                Result.Error(apiResponse.authenticate.error?.message ?: DataError.UNKNOWN.value)
                            }
                        } else {
                            // With the lazy delegate, services[0] is read on first use and not
                            // before. A reply whose status is neither failed nor success fails the
                            // first condition before service is touched, and gets AUTH_STATUS even
                            // when its services list is empty.
                            val service: Service by lazy { apiResponse.services[0] }
                            when {
                                // Here the null-data check sits inside the success branch. A
                                // successful service whose data is null returns NULL_DATA from
                                // this nested else, before any of the later branches are tried.
                                apiResponse.authenticate.status == "success" && service.response.status -> {
                                    if (service.response.data != null) {
                                        val msgMap = service.response.msg[0]
                                        val msgKeys = msgMap.keys
                                        // The infix or on Booleans does not short-circuit, so all
                                        // four contains checks run. The result equals the || form
                                        // used elsewhere: true when any success key is present.
                                        if (msgKeys.contains("M003") or msgKeys.contains(
                                                "M004"
                                            ) or msgKeys.contains("M005") or msgKeys.contains(
                                                "M006"
                                            )
                                        ) {
                                            try {
                                                // The reified decodeFromString picks
                                                // DeleteAllTaskResponse's serializer from the type
                                                // argument. The decoder uses the shared
                                                // verifyBasicDataJson configuration.
                                                val data = Json(builderAction = verifyBasicDataJson).decodeFromString<DeleteAllTaskResponse>(service.response.data!!.toString())
                                                Result.Success(data)
                                            } catch (e: SerializationException) {
                                                Result.Error(DataError.SERIALIZATION.value)
                                            } catch (e: Exception) {
                                                Result.Error(DataError.UNKNOWN.value)
                                            }
                                        } else {
                                            val msg = msgMap.getValue(msgKeys.first())
                                            Result.Error(msg)
                                        }
                                    } else {
                                        Result.Error(DataError.NULL_DATA.value)
                                    }
                                }
                                apiResponse.authenticate.status != "success" -> Result.Error(DataError.AUTH_STATUS.value)
                                !service.response.status -> {
                                    val msgMap = service.response.msg[0]
                                    val msg = msgMap.getValue(msgMap.keys.first())
                                    Result.Error(msg)
                                }
                                service.response.data == null -> Result.Error(DataError.NULL_DATA.value)
                                else -> Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } catch (e: JsonConvertException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }
                408 -> {
                    Result.Error(DataError.REQUEST_TIMEOUT.value)
                }
                429 -> {
                    Result.Error(DataError.TOO_MANY_REQUESTS.value)
                }
                in 500..599 -> {
                    Result.Error(DataError.SERVER.value)
                }
                else -> {
                    Result.Error(DataError.UNKNOWN.value)
                }
            }.let { result ->
                when (result){
                    is Result.Success -> { Result.Success(result.data.success == "1") }
                    is Result.Error -> { Result.Error(result.error) }
                }
            }
        }
    }

    /**
     * Reads the stored settings, posts the task update as a form and maps the reply to a result.
     */
    override suspend fun updateTaskDetail(
        serviceCall: String,
        identifier: UpdateTaskDetailIdentifier,
        params: UpdateTaskDetailParam
    ): Result<Boolean, String> {
        // The block returns a Result<UpdateTaskResponse, String> through explicit returns at each
        // decision point, and the let after withContext maps it. A decoded success field of "1"
        // gives Success(true), any other value, such as "0" or "true", gives Success(false), and
        // errors keep their text.
        return withContext(Dispatchers.IO) {
            val response = try {
                // The whole request is assembled inside the post builder, including the url and
                // the three credential reads. The url is read first, then apikey, token and userid
                // while the data field is being encoded. All of these reads sit inside the try, so
                // a failing read is reported as UNKNOWN.
                httpClient.post {
                    url(constructUrl(prefs.getStringPreference("url").first()))
                    setBody(
                        FormDataContent(
                            Parameters.build {
                                this.append(
                                    "data", Json(builderAction = createBaseModelJson).encodeToString<BaseModel<UpdateTaskDetailIdentifier, UpdateTaskDetailParam>>(
                                        BaseModel(
                                            authenticate = BaseModel.Authenticate(
                                                apikey = prefs.getStringPreference("apikey").first(),
                                                token = prefs.getStringPreference("token").first(),
                                                currentUser = prefs.getStringPreference("userid").first()
                                            ),
                                            services = listOf(
                                                BaseModel.Service(
                                                    call = serviceCall,
                                                    identifier = identifier,
                                                    params = params
                                                )
                                            )
                                        )
                                    )
                                )
                                this.append("webservicefor", "f5_mobile")
                            }
                        )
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

            // A 2xx code falls through to the parsing below, and every other code returns its
            // error at once. The parse and the decision chain that follow therefore only ever run
            // for a 2xx reply.
            when (response.status.value) {
                in 200..299 -> {}
                408 -> return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
                429 -> return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)
                in 500..599 -> return@withContext Result.Error(DataError.SERVER.value)
                else -> return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            val apiResponse = try {
                response.body<ApiResponse>()
            } catch (e: JsonConvertException) {
                return@withContext Result.Error(DataError.SERIALIZATION.value)
            } catch (e: NoTransformationFoundException) {
                return@withContext Result.Error(DataError.SERIALIZATION.value)
            }

            if (apiResponse.authenticate.status == "failed") {
                return@withContext if (apiResponse.authenticate.error?.code == "E015") {
                    Result.Error(DataError.LOGOUT.value)
                }
                else {
                    Result.Error(apiResponse.authenticate.error?.message ?: DataError.UNKNOWN.value)
                }
            }

            if (
                apiResponse.authenticate.status == "success"
                && apiResponse.services[0].response.status
                && apiResponse.services[0].response.data != null
            ) {
                // any stops at the first success key found in the first message map. For example,
                // keys {M006} gives true, and keys {Z} makes Z's text the error.
                if ((listOf("M003", "M004", "M005", "M006")).any {
                        it in apiResponse.services[0].response.msg[0].keys
                    }
                ) {
                    return@withContext try {
                        // The payload is decoded as UpdateTaskResponse with the shared
                        // verifyBasicDataJson configuration. Any exception from that decode
                        // becomes an error string here instead of leaving the method.
                        Result.Success(
                            data = Json(builderAction = verifyBasicDataJson).decodeFromString<UpdateTaskResponse>(
                                string = apiResponse.services[0].response.data!!.toString()
                            )
                        )
                    }
                    catch (e: SerializationException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                    catch (e: Exception) {
                        Result.Error(DataError.UNKNOWN.value)
                    }
                }
                else {
                    return@withContext Result.Error(
                        apiResponse.services[0].response.msg[0].getValue(
                            apiResponse.services[0].response.msg[0].keys.first()
                        )
                    )
                }
            }
            else if (apiResponse.authenticate.status != "success") {
                return@withContext Result.Error(DataError.AUTH_STATUS.value)
            }
            else if (!apiResponse.services[0].response.status) {
                return@withContext Result.Error(
                    apiResponse.services[0].response.msg[0].getValue(
                        apiResponse.services[0].response.msg[0].keys.first()
                    )
                )
            }
            else if (apiResponse.services[0].response.data == null) {
                return@withContext Result.Error(DataError.NULL_DATA.value)
            }

            return@withContext Result.Error(DataError.UNKNOWN.value)
        }
            .let { response ->
                when (response) {
                    is Result.Error -> Result.Error(response.error)
                    is Result.Success -> Result.Success(response.data.success == "1")
                }
            }
    }

    /**
     * Posts a tag query and returns only the tag strings from the decoded AllTagsDto. The request
     * and reply handling run inside run, so early exits jump to result instead of leaving the
     * method. The final when then converts the result, passing errors through with the same text.
     */
    override suspend fun getAllTags(
        serviceCall: String,
        identifier: GetAllTagIdentifier,
        params: GetAllTagParam
    ): Result<List<String>, String> {

        return withContext(Dispatchers.IO) {
            // return@run ends only this run block with an error. The value then goes through the
            // conversion step below, which copies the error text unchanged.
            val result = run {
                val response: HttpResponse = try {
                    val url = prefs.getStringPreference("url").first()
                    val apikey = prefs.getStringPreference("apikey").first()
                    val token = prefs.getStringPreference("token").first()
                    val userid = prefs.getStringPreference("userid").first()
                    val services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params
                        )
                    )
                    val data = BaseModel(
                        authenticate = BaseModel.Authenticate(
                            apikey = apikey,
                            token = token,
                            currentUser = userid
                        ),
                        services = services
                    )
                    // isLenient and ignoreUnknownKeys only affect decoding, so they do nothing for
                    // this encode. prettyPrint adds line breaks and indentation to the data field.
                    // encodeDefaults stays false, so properties of the identifier and params that
                    // equal their defaults are left out of the request.
                    val json = Json {
                        ignoreUnknownKeys = true
                        isLenient = true
                        prettyPrint = true
                    }
                    val requestBody = json.encodeToString(
                        BaseModel.serializer(
                            GetAllTagIdentifier.serializer(),
                            GetAllTagParam.serializer()
                        ), data
                    )
                    httpClient.post(constructUrl(url)) {
                        setBody(
                            FormDataContent(
                                formData =
                                Parameters.build {
                                    append("data", requestBody)
                                    append(
                                        "webservicefor",
                                        "f5_mobile"
                                    )
                                })
                        )
                        method = HttpMethod.Post
                    }
                } catch (e: SocketTimeoutException) {
                    return@run Result.Error(DataError.REQUEST_TIMEOUT.value)
                } catch (e: UnresolvedAddressException) {
                    return@run Result.Error(DataError.NO_INTERNET.value)
                } catch (e: Exception) {
                    //verify coroutine is active or not.
                    coroutineContext.ensureActive()
                    return@run Result.Error(DataError.UNKNOWN.value)
                }
                when (response.status.value) {
                    in 200..299 -> {
                        try {
                            val apiResponse: ApiResponse = response.body()
                            if (apiResponse.authenticate.status == "failed") {
                                if (apiResponse.authenticate.error?.code == "E015") {
                                    Result.Error(DataError.LOGOUT.value)
                                } else {
                                    Result.Error(
                                        apiResponse.authenticate.error?.message ?: DataError.UNKNOWN.value
                                    )
                                }
                            } else if (apiResponse.authenticate.status == "success" && apiResponse.services[0].response.status && apiResponse.services[0].response.data != null) {
                                val msg = apiResponse.services[0].response.msg[0]
                                val keys = msg.keys

                                // The test is inverted here: when none of the four success keys is
                                // present, the first message's text is the error. The infix and
                                // does not short-circuit, but the result is the same as with &&.
                                if (!keys.contains("M003") and !keys.contains("M004") and !keys.contains(
                                        "M005"
                                    ) and !keys.contains("M006")
                                ) {
                                    //here, the respective error message which corresponds to the service response will be shown.
                                    Result.Error(msg.getValue(keys.first()))
                                } else {
                                    try {
                                        //parse raw response into valid json
                                        val verifyJson = Json {
                                            ignoreUnknownKeys = true
                                        }

                                        // The enclosing condition has already checked that data is
                                        // not null. If it were null, the thrown
                                        // NullPointerException would be caught below and become
                                        // UNKNOWN.
                                        val raw = apiResponse.services[0].response.data
                                            ?: throw NullPointerException()

                                        // The payload is decoded as AllTagsDto with
                                        // ignoreUnknownKeys, so extra fields from the server are
                                        // skipped.
                                        val serialisedResponses = verifyJson.decodeFromString<AllTagsDto>(raw.toString())

                                        Result.Success(serialisedResponses)
                                    } catch (e: SerializationException) {
                                        Result.Error(DataError.SERIALIZATION.value)
                                    } catch (e: Exception) {
                                        Result.Error(DataError.UNKNOWN.value)
                                    }
                                }
                            } else if (apiResponse.authenticate.status != "success") {
                                Result.Error(DataError.AUTH_STATUS.value)
                            } else if (!apiResponse.services[0].response.status) {
                                val msg = apiResponse.services[0].response.msg[0]
                                val keys = msg.keys
                                Result.Error(msg.getValue(keys.first()))
                            } else if (apiResponse.services[0].response.data == null) {
                                Result.Error(DataError.NULL_DATA.value)
                            } else {
                                Result.Error(DataError.UNKNOWN.value)
                            }
                        } catch (e: JsonConvertException) {
                            Result.Error(DataError.SERIALIZATION.value)
                        } catch (e: NoTransformationFoundException) {
                            Result.Error(DataError.SERIALIZATION.value)
                        }
                    }

                    408 -> {
                        Result.Error(DataError.REQUEST_TIMEOUT.value)
                    }
                    429 -> {
                        Result.Error(DataError.TOO_MANY_REQUESTS.value)
                    }
                    in 500..599 -> {
                        Result.Error(DataError.SERVER.value)
                    }
                    else -> {
                        Result.Error(DataError.UNKNOWN.value)
                    }
                }
            }

            when(result){
                is Result.Error -> {
                    Result.Error(result.error)
                }

                is Result.Success -> {
                     // Only the tag field of each entry is kept, in the same order. For example,
                     // tagList [{tag "a"}, {tag "b"}] becomes ["a", "b"], and an empty tagList
                     // gives Success with an empty list.
                     Result.Success(result.data.tagList.map{
                        it.tag
                    })
                }
            }
        }

    }

    /**
     * Creates a task and reports whether the server set the response's success field to "1".
     * Unlike most methods, it collects the withContext result first and converts it after leaving
     * the IO dispatcher. Its JSON settings use snake_case names both for encoding the request and
     * for decoding the reply data.
     */
    override suspend fun createTask(
        serviceCall: String, identifier: CreateTaskIdentifier, params: CreateTaskParam
    ): Result<Boolean, String> {
        // async api call
        val result: Result<CreateTaskResponse, String> = withContext(Dispatchers.IO) {
            val response = try {
                //get the url, apikey ,token , userid from preference
                val url = prefs.getStringPreference("url").first()
                val apikey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()

                val requestBaseModel = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apikey,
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

                // Serialize the request model here
                val json = Json {
                    // JsonNamingStrategy.SnakeCase writes property names in snake_case, so a
                    // property named currentUser is sent as current_user. This request's field
                    // names can therefore differ from those the other methods send. explicitNulls
                    // = false leaves null properties out, and encodeDefaults = true keeps
                    // default-valued ones. isLenient, ignoreUnknownKeys and coerceInputValues only
                    // change decoding.
                    namingStrategy = JsonNamingStrategy.SnakeCase
                    isLenient = true
                    ignoreUnknownKeys = true
                    explicitNulls = false  // This will exclude null fields during serialization
                    prettyPrint = true
                    encodeDefaults = true
                    coerceInputValues = true
                }

                // The type argument BaseModel<CreateTaskIdentifier, CreateTaskParam> lets the
                // reified encodeToString find the serializer without passing it in explicitly.
                val data = json.encodeToString<BaseModel<CreateTaskIdentifier,CreateTaskParam>>(
                    value = requestBaseModel
                )

                //call the api base construct function
                val constructedUrl = constructUrl(url)

                //post request
                httpClient.post {
                    url(constructedUrl)
                    method = HttpMethod.Post
                    setBody(
                        FormDataContent(
                            Parameters.build {
                                append("data", data)
                                append("webservicefor", "f5_mobile")
                            }
                        )
                    )
                }
            } catch (e: SocketTimeoutException) {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            //get the response
            when(response.status.value){
                in 200..299 -> {
                    // This is the part where you get the api response
                    val apiResponse: Any
                    // Here the success status is checked before failed, and services[0] is read
                    // only inside the success branch. Any other status string gets AUTH_STATUS.
                    // The try catches only the two conversion exceptions, so an empty services or
                    // msg list propagates.
                    try {
                        apiResponse = response.body<ApiResponse>()
                        // IF AUTHENTICATE IS SUCCESS
                        // IF AUTHENTICATION SUCCESS, CHECK IF THE SERVICE IS SUCCESS
                        if (apiResponse.authenticate.status == "success"){
                            // The first service's response is kept in service, and the checks
                            // below read status, data and msg from it.
                            val service = apiResponse.services[0].response
                            //IF SERVICE IS SUCCESS AND DATA IS NOT NULL, DECODE THE DATA
                            if (service.status && service.data != null){
                                //get the message map
                                val msgMap = service.msg[0]
                                //if the map contains the key M003 or M004 or M005, M006
                                if (msgMap.containsKey("M003") ||
                                    msgMap.containsKey("M004") ||
                                    msgMap.containsKey("M005") ||
                                    msgMap.containsKey("M006")){
                                    // Return the decoded data
                                    try {
                                        // The decoder also uses SnakeCase, so CreateTaskResponse's
                                        // properties are matched against snake_case keys in the
                                        // data text. With coerceInputValues, a null for a
                                        // non-nullable property that has a default, or an unknown
                                        // enum value, falls back to the default instead of
                                        // failing.
                                        val json = Json {
                                            namingStrategy = JsonNamingStrategy.SnakeCase
                                            ignoreUnknownKeys = true
                                            explicitNulls = false  // This will exclude null fields during serialization
                                            prettyPrint = true
                                            encodeDefaults = true
                                            coerceInputValues = true
                                        }
                                        val dataJsonString = service.data!!.toString()

                                        val decodedResponse =
                                            json.decodeFromString<CreateTaskResponse>(dataJsonString)
                                        return@withContext Result.Success(decodedResponse)
                                    }
                                    catch (e: SerializationException){
                                        return@withContext Result.Error(
                                            service.data.let {
                                                DataError.SERIALIZATION.value
                                            }
                                        )
                                    }catch (e: Exception){
                                        return@withContext Result.Error(
                                            service.data.let {
                                                DataError.UNKNOWN.value
                                            }
                                        )
                                    }
                                }else{
                                    val errorMessage = service.msg[0].getValue(service.msg[0].keys.first())
                                    return@withContext Result.Error(errorMessage)
                                }
                                // End of the message map
                            } else if (!service.status){
                                // IF SERVICE IS FALSE
                                val errorMessage = service.msg[0].getValue(service.msg[0].keys.first())
                                return@withContext Result.Error(errorMessage)
                            }else if (service.data == null){
                                // IF SERVICE IS TRUE, BUT DATA IS NULL
                                return@withContext Result.Error(DataError.NULL_DATA.value)
                            } else{
                                // Return the error message
                                return@withContext Result.Error(DataError.UNKNOWN.value)
                            }
                            // End of the service status
                        }else if (apiResponse.authenticate.status == "failed") {
                            // IF AUTHENTICATION FAILED, SHOW ERROR MESSAGE
                            if (apiResponse.authenticate.error?.code == "E015") {
                                // E015 becomes LOGOUT, as in the other methods. Any other error
                                // gives the server's message or UNKNOWN.
                                return@withContext Result.Error(DataError.LOGOUT.value)
                            } else {
                                return@withContext Result.Error(apiResponse.authenticate.error?.message ?: DataError.UNKNOWN.value)
                            }
                        }else {
                            // IF AUTHENTICATION FAILED, SHOW ERROR MESSAGE
                            return@withContext Result.Error(DataError.AUTH_STATUS.value)
                        }
                    }catch (e: JsonConvertException){
                        // These two catches produce a value instead of returning, and that value
                        // becomes the when's result and so the block's result.
                        Result.Error(DataError.SERIALIZATION.value)
                    }catch (e: NoTransformationFoundException){
                        Result.Error(DataError.SERIALIZATION.value)
                    }

                }
                408 -> {
                    return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
                }
                429 -> {
                    return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)
                }
                in 500..599 -> {
                    return@withContext Result.Error(DataError.SERVER.value)
                }
                else -> return@withContext Result.Error(DataError.UNKNOWN.value)
            }
        }



        // When this function returns data
        return when (result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.success == "1")
        }
    }

    /**
     * The expression body makes withContext's value the function's result. The inner run produces
     * a Result<FileUploadResponse, String> whose early exits stay inside run, and the when below
     * converts it. For this method the success field of "1" decides between true and false.
     */
    override suspend fun uploadSelectedFile(
        serviceCall: String,
        identifier: FileUploadIdentifier,
        params: FileUploadParams
    ): Result<Boolean, String> = withContext(Dispatchers.IO) {
        val result: Result<FileUploadResponse, String> = run {
            val response = try {
                val url = prefs.getStringPreference("url").first()
                val apikey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userid = prefs.getStringPreference("userid").first()

                // Positional arguments depend on the parameter order of Authenticate and Service.
                // The named calls elsewhere pass apikey, token and currentUser, then call,
                // identifier and params.
                val baseModel = BaseModel(
                    BaseModel.Authenticate(apikey, token, userid),
                    listOf(
                        BaseModel.Service(
                            serviceCall,
                            identifier,
                            params
                        )
                    )
                )

                // Serialize
                val jsonInstance = Json { encodeDefaults = true }
                // encodeDefaults is on and no naming strategy is set, so the field names come out
                // as the serializers declare them.
                val jsonString = jsonInstance.encodeToString(
                    BaseModel.serializer(
                        FileUploadIdentifier.serializer(),
                        FileUploadParams.serializer()
                    ), baseModel
                )

                // constructUrl is called with the stored url as receiver here and with it as an
                // argument in other methods. Both forms are given the same stored value.
                val endPoint = url.constructUrl()

                httpClient.post {
                    method = HttpMethod.Post
                    url(endPoint)
                    setBody(
                        FormDataContent(
                            Parameters.build {
                                append("data", jsonString)
                                append("webservicefor", "f5_mobile")
                            }
                        )
                    )
                }
            } catch (e: SocketTimeoutException) {
                return@run Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@run Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                coroutineContext.ensureActive()
                return@run Result.Error(DataError.UNKNOWN.value)
            }

            when (response.status.value) {
                in 200..299 -> try {
                    val apiResponse = response.body<ApiResponse>()
                    if (apiResponse.authenticate.status == "failed") {
                        // "E015" means the session is no longer valid
                        if (apiResponse.authenticate.error?.code == "E015") {
                            Result.Error(DataError.LOGOUT.value)
                        } else {
                            Result.Error(
                                apiResponse.authenticate.error?.message ?: DataError.UNKNOWN.value
                            )
                        }
                    } else if (apiResponse.authenticate.status == "success"
                        && apiResponse.services[0].response.status
                        && apiResponse.services[0].response.data != null
                    ) {
                        val keys = apiResponse.services[0].response.msg[0].keys
                        // Any message code other than M003-M006 carries an error text
                        if (!keys.contains("M003") && !keys.contains("M004")
                            && !keys.contains("M005") && !keys.contains("M006")
                        ) {
                            Result.Error(apiResponse.services[0].response.msg[0].getValue(keys.first()))
                        } else {
                            try {
                                // Only ignoreUnknownKeys is set for this decode.
                                // FileUploadResponse's serial names must match the keys in the
                                // data text, and a missing required field ends in SERIALIZATION.
                                val jsonInstance = Json { ignoreUnknownKeys = true }
                                val data = apiResponse.services[0].response.data!!
                                Result.Success(
                                    jsonInstance.decodeFromString(
                                        FileUploadResponse.serializer(),
                                        data.toString()
                                    )
                                )
                            } catch (e: SerializationException) {
                                Result.Error(DataError.SERIALIZATION.value)
                            } catch (e: Exception) {
                                Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } else if (apiResponse.authenticate.status != "success") {
                        Result.Error(DataError.AUTH_STATUS.value)
                    } else if (!apiResponse.services[0].response.status) {
                        val keys = apiResponse.services[0].response.msg[0].keys
                        Result.Error(apiResponse.services[0].response.msg[0].getValue(keys.first()))
                    } else if (apiResponse.services[0].response.data == null) {
                        Result.Error(DataError.NULL_DATA.value)
                    } else {
                        Result.Error(DataError.UNKNOWN.value)
                    }
                } catch (e: JsonConvertException) {
                    Result.Error(DataError.SERIALIZATION.value)
                } catch (e: NoTransformationFoundException) {
                    Result.Error(DataError.SERIALIZATION.value)
                }
                408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
                429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
                in 500..599 -> Result.Error(DataError.SERVER.value)
                else -> Result.Error(DataError.UNKNOWN.value)
            }
        }

        when (result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.success == "1")
        }
    }

    /**
     * Deletes an attachment and turns the decoded DeleteAttachmentResponse into a Boolean taken
     * from its success field. The steps match uploadSelectedFile: run collects an error or a
     * decoded response, and the when at the end does the conversion.
     */
    override suspend fun deleteTaskAttachment(
        serviceCall: String,
        identifier: DeleteAttachmentIdentifier,
        params: DeleteAttachmentParam
    ): Result<Boolean, String> {
        return withContext(Dispatchers.IO) {
            val result: Result<DeleteAttachmentResponse, String> = run {
                // Build the request from the stored credentials and send it as a form.
                val response = try {
                    val url = prefs.getStringPreference("url").first()
                    val apikey = prefs.getStringPreference("apikey").first()
                    val token = prefs.getStringPreference("token").first()
                    val userid = prefs.getStringPreference("userid").first()

                    val baseModel = BaseModel<DeleteAttachmentIdentifier, DeleteAttachmentParam>(
                        authenticate = BaseModel.Authenticate(
                            apikey = apikey,
                            token = token,
                            currentUser = userid
                        ),
                        services = listOf(
                            BaseModel.Service(
                                call = serviceCall,
                                identifier = identifier,
                                params = params
                            )
                        )
                    )

                    // ignoreUnknownKeys has no effect when encoding. encodeDefaults is left at
                    // false, so properties of the identifier and params that still hold their
                    // defaults are not sent.
                    val json = Json { ignoreUnknownKeys = true }
                    val identifierSerializer = DeleteAttachmentIdentifier.serializer()
                    val paramsSerializer = DeleteAttachmentParam.serializer()
                    val data = json.encodeToString(
                        BaseModel.serializer(
                            identifierSerializer,
                            paramsSerializer
                        ), baseModel
                    )

                    httpClient.post(url.constructUrl()) {
                        setBody(FormDataContent(Parameters.build {
                            append("data", data)
                            append("webservicefor", "f5_mobile")
                        }))
                        method = HttpMethod.Post
                    }
                } catch (e: SocketTimeoutException) {
                    return@run Result.Error(DataError.REQUEST_TIMEOUT.value)
                } catch (e: UnresolvedAddressException) {
                    return@run Result.Error(DataError.NO_INTERNET.value)
                } catch (e: Exception) {
                    currentCoroutineContext().ensureActive()
                    return@run Result.Error(DataError.UNKNOWN.value)
                }

                when (response.status.value) {
                    in 200..299 -> try {
                        val apiResponse = response.body<ApiResponse>()
                        if (apiResponse.authenticate.status == "failed") {
                            if (apiResponse.authenticate.error?.code == "E015") {
                                Result.Error(DataError.LOGOUT.value)
                            } else {
                                Result.Error(apiResponse.authenticate.error?.message ?: DataError.UNKNOWN.value)
                            }
                        } else if (apiResponse.authenticate.status == "success"
                            && apiResponse.services[0].response.status
                            && apiResponse.services[0].response.data != null
                        ) {
                            val keys = apiResponse.services[0].response.msg[0].keys
                            // Only the M003 to M006 messages mean the service call succeeded.
                            if (!keys.contains("M003") && !keys.contains("M004") && !keys.contains("M005")
                                && !keys.contains("M006")
                            ) {
                                Result.Error(apiResponse.services[0].response.msg[0].getValue(keys.first()))
                            } else {
                                try {
                                    val json = Json { ignoreUnknownKeys = true }
                                    val data = apiResponse.services[0].response.data!!.toString()
                                    Result.Success(json.decodeFromString<DeleteAttachmentResponse>(data))
                                } catch (e: SerializationException) {
                                    Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    Result.Error(DataError.UNKNOWN.value)
                                }
                            }
                        } else if (apiResponse.authenticate.status != "success") {
                            Result.Error(DataError.AUTH_STATUS.value)
                        } else if (!apiResponse.services[0].response.status) {
                            val keys = apiResponse.services[0].response.msg[0].keys
                            Result.Error(apiResponse.services[0].response.msg[0].getValue(keys.first()))
                        } else if (apiResponse.services[0].response.data == null) {
                            Result.Error(DataError.NULL_DATA.value)
                        } else {
                            Result.Error(DataError.UNKNOWN.value)
                        }
                    } catch (e: JsonConvertException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }

                    408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
                    429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
                    in 500..599 -> Result.Error(DataError.SERVER.value)
                    else -> Result.Error(DataError.UNKNOWN.value)
                }
            }

            when (result) {
                is Result.Error -> {
                    Result.Error(error = result.error)
                }

                is Result.Success -> {
                    Result.Success(result.data.success == "1")
                }
            }
        }
    }

    /**
     * Posts the attachment update and reports whether the server marked it successful.
     */
    override suspend fun updateTaskAttachment(
        serviceCall: String,
        identifier: UpdateAttachmentIdentifier,
        params: UpdateAttachmentParam
    ): Result<Boolean, String> {
        // Sends the request like the other methods but hands every 2xx ApiResponse to
        // handleApiResponse, which holds the authentication and message-key decision. The
        // conversion at the end yields true only for a success field of "1".
        return withContext(Dispatchers.IO) {
            val result: Result<UpdateAttachmentResponse, String> = run {
                val response = try {
                    // Fetch User Creds
                    val url = prefs.getStringPreference("url").first()
                    val apiKey = prefs.getStringPreference("apikey").first()
                    val token = prefs.getStringPreference("token").first()
                    val userId = prefs.getStringPreference("userid").first()

                    val baseModel = BaseModel(
                        authenticate = BaseModel.Authenticate(token = token, currentUser = userId, apikey = apiKey),
                        services = listOf(
                            BaseModel.Service(
                                call = serviceCall,
                                identifier = identifier,
                                params = params
                            )
                        )
                    )

                    val apiRequestBody =
                        Json { encodeDefaults = true }.encodeToString(
                            BaseModel.serializer(
                                UpdateAttachmentIdentifier.serializer(),
                                UpdateAttachmentParam.serializer()
                            ), baseModel
                        )

                    val urlConstruction = constructUrl(url)
                    // Get the response first
                    httpClient.post {
                        method = HttpMethod.Post
                        url(urlConstruction)
                        setBody(
                            FormDataContent(
                                Parameters.build {
                                    append("data", apiRequestBody)
                                    append("webservicefor", "f5_mobile")
                                }
                            )
                        )
                    }
                } catch (e: SocketTimeoutException) {
                    return@run Result.Error(DataError.REQUEST_TIMEOUT.value)
                } catch (e: UnresolvedAddressException) {
                    return@run Result.Error(DataError.NO_INTERNET.value)
                } catch (e: Exception) {
                    currentCoroutineContext().ensureActive()
                    return@run Result.Error(DataError.UNKNOWN.value)
                }
                // Handle the response
                when (response.status.value) {
                    in 200..299 -> {
                        try {
                            val apiResponse = response.body<ApiResponse>()

                            // handleApiResponse is an ordinary function and catches only decoding
                            // errors. An IndexOutOfBoundsException from an empty services or msg
                            // list passes through it and past this try, which catches only the two
                            // conversion exceptions.
                            handleApiResponse(apiResponse)
                        } catch (e: JsonConvertException) {
                            Result.Error(DataError.SERIALIZATION.value)
                        }
                        catch (e: NoTransformationFoundException) {
                            Result.Error(DataError.SERIALIZATION.value)
                        }
                    }

                    408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
                    429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
                    in 500..599 -> Result.Error(DataError.SERVER.value)
                    else -> Result.Error(DataError.UNKNOWN.value)
                }
            }
            when (result) {
                is Result.Error -> Result.Error(result.error)
                is Result.Success -> Result.Success(result.data.success == "1")
            }
        }
    }


    /**
     * Maps the ApiResponse onto a Result.
     */
    private fun handleApiResponse(response: ApiResponse): Result<UpdateAttachmentResponse, String> {
        // Process the extracted data using the authenticate field
        return when (response.authenticate.status) {
            "success" -> {
                // Authentication successful, check service response
                if (response.services[0].response.status) {
                    // Success case - data is present
                    if (response.services[0].response.data != null) {
                        // This branch is reached only with status "success", a service status of
                        // true and data present. msg[0] and keys.first() then choose between
                        // decoding the payload and returning the first message's text.
                        val msgMap = response.services[0].response.msg[0]
                        val msgKeys = msgMap.keys
                        // Only the message codes M003 to M006 count as a successful update
                        if (!msgKeys.contains("M003") && !msgKeys.contains("M004") &&
                            !msgKeys.contains("M005") && !msgKeys.contains("M006")
                        ) {
                            Result.Error(msgMap.getValue(msgKeys.first()))
                        } else {
                            try {
                                val attachmentResponse = Json {
                                    ignoreUnknownKeys = true
                                }.decodeFromString<UpdateAttachmentResponse>(
                                    response.services[0].response.data!!.toString()
                                )
                                Result.Success(attachmentResponse)
                            } catch (e: SerializationException) {
                                Result.Error(DataError.SERIALIZATION.value)
                            } catch (e: Exception) {
                                // Any other failure ends up here as UNKNOWN.
                                Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } else {
                        // The service succeeded but sent no data. This is reported as NULL_DATA
                        // even when its message map holds a success key.
                        Result.Error(DataError.NULL_DATA.value)
                    }
                } else {
                    val msgMap = response.services[0].response.msg[0]
                    // A service status of false returns the text of the first key of the first
                    // message map, whatever the key is.
                    Result.Error(msgMap.getValue(msgMap.keys.first()))
                }
            }
            "failed" -> {
                // E015 means LOGOUT. Other failures return the server's message, or UNKNOWN when
                // the error object or its message is null.
                if (response.authenticate.error?.code == "E015") {
                    Result.Error(DataError.LOGOUT.value)
                } else {
                    Result.Error(response.authenticate.error?.message ?: DataError.UNKNOWN.value)
                }
            }
            else -> {
                // The when compares exact strings, so any status except "success" and "failed",
                // including "Success" in another case, is reported as AUTH_STATUS.
                Result.Error(DataError.AUTH_STATUS.value)
            }
        }
    }
}
