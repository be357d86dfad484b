package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.features.active_projects.data.dto.DeleteTaskIdentifier
import com.app.omnna.features.active_projects.data.dto.DeleteTaskParam
import com.app.omnna.features.active_projects.data.dto.DeleteTaskResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

class ActiveProjDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences
) : ActiveProjDataSource {



    override suspend fun deleteTask(
        identifier: DeleteTaskIdentifier,
        params: DeleteTaskParam,
        serviceCall: String
    ): com.app.omnna.core.domain.Result<DeleteTaskResponse, String> = withContext(Dispatchers.IO) {
        // Only reading the preferences and sending the request map network failures to errors
        val response = try {
            // Each preference is read once through first(), so values changed during the call are
            // not picked up until the next call.
            val url = prefs.getStringPreference("url").first()
            val apiKey = prefs.getStringPreference("apikey").first()
            val token = prefs.getStringPreference("token").first()
            val userId = prefs.getStringPreference("userid").first()

            val baseModel = BaseModel(
                authenticate = BaseModel.Authenticate(apikey = apiKey, token = token, uid = userId),
                service = listOf(
                    BaseModel.Service(
                        webservice = serviceCall,
                        identifier = identifier,
                        data = params,
                    )
                )
            )

            val serializer =
                BaseModel.serializer(DeleteTaskIdentifier.serializer(), DeleteTaskParam.serializer())

            // Unknown keys are ignored on this encoder as well, though the setting only matters
            // when decoding.
            val jsonString = Json { ignoreUnknownKeys = true }
                .encodeToString(serializer, baseModel)

            httpClient.post {
                url(constructUrl(url))
                setBody(
                    FormDataContent(Parameters.build {
                        append("data", jsonString)
                        // The payload goes out as form fields: the JSON envelope under "data" plus
                        // a fixed "webservicefor" value.
                        append("webservicefor", "f5_mobile")
                    })
                )
                // Restates POST, which httpClient.post already uses.
                method = HttpMethod.Post
            }
        } catch (e: SocketTimeoutException) {
            return@withContext com.app.omnna.core.domain.Result.Error(DataError.REQUEST_TIMEOUT.value)
        } catch (e: UnresolvedAddressException) {
            return@withContext com.app.omnna.core.domain.Result.Error(DataError.NO_INTERNET.value)
        } catch (e: Exception) {
            // Rethrows CancellationException when the coroutine was cancelled, so cancellation is
            // not swallowed and reported as an UNKNOWN error.
            coroutineContext.ensureActive()
            return@withContext com.app.omnna.core.domain.Result.Error(DataError.UNKNOWN.value)
        }

        // Only 2xx bodies are parsed; 408, 429 and 5xx map to dedicated errors and every other
        // status, including 3xx and other 4xx, to UNKNOWN.
        when (response.status.value) {
            in 200..299 -> {

                try {
                    val apiResponse = response.body<ApiResponse>()

                    if (apiResponse.authenticate.status == "failed") {
                        // E015 is singled out so callers can force a logout instead of showing the
                        // server's message.
                        if (apiResponse.authenticate.error?.code == "E015") {
                            return@withContext com.app.omnna.core.domain.Result.Error(
                                DataError.LOGOUT.value
                            )
                        } else {
                            // Falls back to UNKNOWN when the failed authentication carries no
                            // error or no message.
                            return@withContext com.app.omnna.core.domain.Result.Error(
                                apiResponse.authenticate.error?.message ?: DataError.UNKNOWN.value
                            )
                        }
                    } else if (apiResponse.authenticate.status == "success") {
                        // Only the first service entry is read, matching the single service sent
                        // in the request; an empty services list throws IndexOutOfBoundsException,
                        // which none of the catches below handle.
                        if (apiResponse.services[0].response.status) {
                            if (apiResponse.services[0].response.data != null) {
                                val msgKeys =
                                    apiResponse.services[0].response.msg[0].keys.toList()

                                // Any one of M003, M004, M005 or M006 among the first message's
                                // keys counts as a successful delete; every other key turns the
                                // message text into the error.
                                if (msgKeys.contains("M003") || msgKeys.contains("M004") || msgKeys.contains(
                                        "M005"
                                    ) || msgKeys.contains("M006")
                                ) {

                                    try {
                                        val jsondata = Json { ignoreUnknownKeys = true }
                                            .decodeFromString(
                                                DeleteTaskResponse.serializer(),
                                                apiResponse.services[0].response.data!!.toString()
                                            )

                                        return@withContext com.app.omnna.core.domain.Result.Success(
                                            jsondata
                                        )
                                    } catch (e: JsonConvertException) {
                                        return@withContext com.app.omnna.core.domain.Result.Error(
                                            DataError.SERIALIZATION.value
                                        )
                                    } catch (e: Exception) {
                                        return@withContext com.app.omnna.core.domain.Result.Error(
                                            DataError.UNKNOWN.value
                                        )
                                    }
                                } else {
                                    val msgValue =
                                        apiResponse.services[0].response.msg[0].getValue(msgKeys.first())
                                    return@withContext com.app.omnna.core.domain.Result.Error(
                                        msgValue
                                    )
                                }
                            } else {
                                return@withContext com.app.omnna.core.domain.Result.Error(
                                    DataError.NULL_DATA.value
                                )
                            }
                        } else {
                            // The error text is the value under the first key of the first message
                            // map; an empty msg list or empty map throws here rather than
                            // returning a Result.
                            val msgKeys = apiResponse.services[0].response.msg[0].keys.toList()
                            val msgValue =
                                apiResponse.services[0].response.msg[0].getValue(msgKeys.first())
                            return@withContext com.app.omnna.core.domain.Result.Error(msgValue)
                        }
                    } else {
                        // Any authentication status other than "failed" or "success", including a
                        // different letter case, is treated as an auth error.
                        return@withContext com.app.omnna.core.domain.Result.Error(DataError.AUTH_STATUS.value)
                    }
                } catch (e: JsonConvertException) {
                    return@withContext com.app.omnna.core.domain.Result.Error(
                        DataError.SERIALIZATION.value
                    )
                } catch (e: NoTransformationFoundException) {
                    return@withContext com.app.omnna.core.domain.Result.Error(
                        DataError.SERIALIZATION.value
                    )
                }

            }

            408 -> {
                return@withContext com.app.omnna.core.domain.Result.Error(DataError.REQUEST_TIMEOUT.value)
            }

            429 -> {
                return@withContext com.app.omnna.core.domain.Result.Error(DataError.TOO_MANY_REQUESTS.value)
            }

            in 500..599 -> {
                return@withContext com.app.omnna.core.domain.Result.Error(DataError.SERVER.value)
            }

            else -> {
                return@withContext com.app.omnna.core.domain.Result.Error(DataError.UNKNOWN.value)
            }
        }
    }
}
