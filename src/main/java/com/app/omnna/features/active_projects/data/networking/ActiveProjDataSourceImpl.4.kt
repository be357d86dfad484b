package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.dto.createBaseModelJsonConfig
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.data.utils.verifyBasicDataJsonConfig
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.CheckListResponseData
import com.app.omnna.features.active_projects.data.dto.ProjCheckListIdentifier
import com.app.omnna.features.active_projects.data.dto.ProjCheckListParam
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

class ActiveProjDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences,
): ActiveProjDataSource {
    override suspend fun getCheckList(
        identifier: ProjCheckListIdentifier,
        params: ProjCheckListParam,
        serviceCall: String
    ): Result<CheckListResponseData, String> {
        // All preference reads, encoding and network work run on the IO dispatcher, and every exit
        // returns through withContext.
        return withContext(Dispatchers.IO) {
            val response =
                try {
                    // first() takes the current stored value of each preference; a missing key
                    // gives whatever getStringPreference emits for it.
                    val url = prefs.getStringPreference("url").first()
                    val apikey = prefs.getStringPreference("apikey").first()
                    val token = prefs.getStringPreference("token").first()
                    val userid = prefs.getStringPreference("userid").first()

                    val baseModel =
                        BaseModel(
                            authenticate =
                                BaseModel.Authenticate(
                                    apikey = apikey,
                                    token = token,
                                    userid = userid
                                ),
                            services =
                                listOf(
                                    BaseModel.Service(
                                        service = serviceCall,
                                        identifier = identifier,
                                        params = params
                                    )
                                )
                        )
                    // The envelope is encoded with explicit identifier and param serializers
                    // because BaseModel is generic over both.
                    val data: String =
                        Json.createBaseModelJsonConfig()
                            .encodeToString(
                                BaseModel.serializer(
                                    ProjCheckListIdentifier.serializer(),
                                    ProjCheckListParam.serializer()
                                ),
                                baseModel
                            )
                    val constructUrl = constructUrl(url)
                    // The server expects the JSON envelope as a single form field "data", tagged
                    // with a fixed "webservicefor" value.
                    val formParams =
                        Parameters.build {
                            append("data", data)
                            append("webservicefor", "f5_mobile")
                        }
                    httpClient.submitForm(url = constructUrl, formParameters = formParams) {
                        method = HttpMethod.Post
                    }
                } catch (e: SocketTimeoutException) {
                    return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
                } catch (e: UnresolvedAddressException) {
                    return@withContext Result.Error(DataError.NO_INTERNET.value)
                } catch (e: Exception) {
                    // A caught CancellationException would otherwise be turned into an UNKNOWN
                    // error; this rethrows it when the coroutine was cancelled, so cancellation
                    // still propagates.
                    currentCoroutineContext().ensureActive()
                    return@withContext Result.Error(DataError.UNKNOWN.value)
                }

            // Only 2xx responses are parsed; 408, 429 and 5xx map to their specific errors, and
            // any other code maps to UNKNOWN.
            when (response.status.value) {
                in 200..299 ->
                    try {
                        var res: CheckListResponseData
                        val response1: ApiResponse = response.body()
                        // An auth status of "failed" with error code E015 maps to LOGOUT so the
                        // caller can end the session; other failures pass the server message
                        // through, or UNKNOWN when there is none.
                        if (response1.authenticate.status == "failed") {
                            if (response1.authenticate.error?.code == "E015") {
                                return@withContext Result.Error(DataError.LOGOUT.value)
                            } else {
                                return@withContext Result.Error(
                                    response1.authenticate.error?.message
                                        ?: DataError.UNKNOWN.value
                                )
                            }
                        } else if (response1.authenticate.status == "success" &&
                            response1.services[0]
                                .response.status &&
                            response1.services[0].response.data != null
                        ) {
                            // Only the first service and its first message map are read; an empty
                            // services or msg list throws IndexOutOfBoundsException, which is not
                            // caught here and escapes to the caller.
                            val msg = response1.services[0].response.msg[0]

                            val status1 =
                                msg.keys.contains("M003") ||
                                    msg.keys.contains("M004") ||
                                    msg.keys.contains("M005") ||
                                    msg.keys.contains("M006")
                            // Only responses whose first message carries M003, M004, M005 or M006
                            // are decoded; any other first message is returned as the error text,
                            // using the value of its first key.
                            if (status1) {
                                try {
                                    // The service data is re-serialized with toString() and
                                    // decoded again with verifyBasicDataJsonConfig, so its shape
                                    // is checked against CheckListResponseData and not against the
                                    // envelope's config.
                                    Json
                                        .verifyBasicDataJsonConfig()
                                        .decodeFromString<CheckListResponseData>(
                                            response1.services[0]
                                                .response
                                                .data!!
                                                .toString()
                                        )
                                        .also { res = it }
                                } catch (e: JsonConvertException) {
                                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    return@withContext Result.Error(DataError.UNKNOWN.value)
                                }
                            } else {
                                val key = msg.keys.first()
                                val value = msg.getValue(key)
                                return@withContext Result.Error(value)
                            }
                        } else if (response1.authenticate.status == "success") {
                            // This branch handles a successful auth where the first service failed
                            // or returned null data. When status is false, the first message value
                            // becomes the error.
                            if (!response1.services[0].response.status) {
                                val res1 = response1.services[0].response.msg[0]
                                val key = res1.keys.first()
                                val value = res1.getValue(key)
                                return@withContext Result.Error(value)
                            } else if (response1.services[0].response.data == null) {
                                return@withContext Result.Error(DataError.NULL_DATA.value)
                            } else {
                                return@withContext Result.Error(DataError.UNKNOWN.value)
                            }
                        } else {
                            return@withContext Result.Error(DataError.AUTH_STATUS.value)
                        }
                        // res is assigned on every path that reaches here, because each other
                        // branch returns early.
                        Result.Success(res!!)
                    } catch (e: JsonConvertException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }

                HttpStatusCode.RequestTimeout.value ->
                    Result.Error(DataError.REQUEST_TIMEOUT.value)

                HttpStatusCode.TooManyRequests.value ->
                    Result.Error(DataError.TOO_MANY_REQUESTS.value)

                in 500..599 -> Result.Error(DataError.SERVER.value)

                else -> Result.Error(DataError.UNKNOWN.value)
            }
        }
    }
}
