package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.dto.createBaseModelJson
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.data.utils.verifyBasicDataJson
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.StartCompleteTaskIdentifier
import com.app.omnna.features.active_projects.data.dto.StartCompleteTaskParam
import com.app.omnna.features.active_projects.data.dto.StartCompleteTaskResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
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

/**
 * Each call reads the URL and credentials from AppPreferences, then posts one service request as
 * form data.
 */
class ActiveProjDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences
) : ActiveProjDataSource {

    // Posts the task status update and maps the HTTP status and the response body to a Result.
    override suspend fun updateTaskStatus(
        identifier: StartCompleteTaskIdentifier,
        params: StartCompleteTaskParam,
        serviceCall: String
    ): Result<StartCompleteTaskResponse, String> {
        return withContext(Dispatchers.IO) {
            val response = try {
                // Each preference is read once with first(), so later changes to the stored value
                // do not affect this request.
                val webserviceURL = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token =
                    prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()

                val encryptedBody = Json {
                    createBaseModelJson()
                }.encodeToString(
                    BaseModel.serializer(
                        StartCompleteTaskIdentifier.serializer(),
                        StartCompleteTaskParam.serializer()
                    ),
                    BaseModel(
                        BaseModel.Authenticate(
                            apiKey,
                            token,
                            userId
                        ),
                        listOf(
                            BaseModel.Service(
                                serviceCall = serviceCall,
                                identifier = identifier,
                                param = params
                            )
                        )
                    )
                )

                httpClient.post {
                    url(constructUrl(webserviceURL))
                    setBody(
                        FormDataContent(
                            Parameters.build {
                                // The whole request, including the authentication values, travels
                                // as one JSON string in the "data" form field.
                                append("data", encryptedBody)
                                append("webservicefor", "f5_mobile")
                            }
                        )
                    )
                }
            } catch (e: SocketTimeoutException) {
                // Timeouts and unresolved hosts get their own error values. Any other failure
                // while building or sending the request becomes UNKNOWN.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // A failed call throws CancellationException, which the catch-all would otherwise
                // turn into an UNKNOWN error; this rethrows it when the coroutine was cancelled,
                // so cancellation still propagates.
                currentCoroutineContext().ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // Only the status code decides the branch. A body is read only for 2xx responses.
            when (response.status.value) {
                in 200..299 -> {
                    try {
                        val apiResponse = response.body<ApiResponse>()
                        if (apiResponse.authenticate.status == "failed") {
                            // E015 in a failed authentication maps to LOGOUT, so the caller can
                            // end the session instead of showing a message.
                            if (apiResponse.authenticate.error?.code == "E015") {
                                return@withContext Result.Error(DataError.LOGOUT.value)
                            } else {
                                // Without an error message from the server, the generic UNKNOWN
                                // value is returned.
                                return@withContext Result.Error(
                                    apiResponse.authenticate.error?.message
                                        ?: DataError.UNKNOWN.value
                                )
                            }
                        } else if (apiResponse.authenticate.status == "success" && apiResponse.services[0].response.status && apiResponse.services[0].response.data != null) {
                            // Only the first message map of the first service is read. An empty
                            // services or msg list throws IndexOutOfBoundsException, which the
                            // catch blocks below do not catch.
                            val msgCodeKeys = apiResponse.services[0].response.msg[0].keys
                            // Any of the codes M003 to M006 in the first message map counts as
                            // success. Any other code is returned as an error whose text is the
                            // value of that code.
                            if (msgCodeKeys.contains("M003") || msgCodeKeys.contains("M004") || msgCodeKeys.contains(
                                    "M005"
                                ) || msgCodeKeys.contains("M006")
                            ) {
                                try {
                                    // The data element is re-serialized to a string and decoded a
                                    // second time with the verifyBasicDataJson settings, rather
                                    // than taken from the ApiResponse decode.
                                    val startTaskResponse = Json {
                                        verifyBasicDataJson()
                                    }.decodeFromString<StartCompleteTaskResponse>(
                                        apiResponse.services[0].response.data!!.toString()
                                    )
                                    return@withContext Result.Success(startTaskResponse)
                                } catch (e: JsonConvertException) {
                                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    return@withContext Result.Error(DataError.UNKNOWN.value)
                                }
                            } else {
                                // The cast fails with ClassCastException if the message value is
                                // not a String. That exception is not among those caught below.
                                return@withContext Result.Error(
                                    apiResponse.services[0].response.msg[0].getValue(msgCodeKeys.first()) as String
                                )
                            }
                        } else if (apiResponse.authenticate.status != "success") {
                            return@withContext Result.Error(DataError.AUTH_STATUS.value)
                        } else if (!apiResponse.services[0].response.status) {
                            val msgCodeKeys = apiResponse.services[0].response.msg[0].keys
                            return@withContext Result.Error(
                                apiResponse.services[0].response.msg[0].getValue(msgCodeKeys.first()) as String
                            )
                        } else if (apiResponse.services[0].response.data == null) {
                            return@withContext Result.Error(DataError.NULL_DATA.value)
                        }
                        // Reached only if none of the branches above returned.
                        return@withContext Result.Error(DataError.UNKNOWN.value)
                    } catch (e: JsonConvertException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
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
    }
}
