package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.createBaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.data.utils.verifyBasicData
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.SaveProjCheckIdentifier
import com.app.omnna.features.active_projects.data.dto.SaveProjCheckParam
import com.app.omnna.features.active_projects.data.dto.SaveProjCheckResponseData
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
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class ActiveProjDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences
) : ActiveProjDataSource {

    // Saves a check item: reads the stored credentials, sends the check data to the server
    // and maps the reply to a result.
    override suspend fun saveCheckItem(
        identifier: SaveProjCheckIdentifier,
        params: SaveProjCheckParam,
        serviceCall: String
    ): Result<SaveProjCheckResponseData, String> {
        // Preference reads and the network call run on the IO dispatcher; every path returns a
        // Result instead of throwing, except the indexing noted below.
        return withContext(Dispatchers.IO) {
            val response = try {
                // Each preference flow is read once with first(), so later changes to the stored
                // values do not affect this request.
                val getUrl = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()

                val basicDataJson = createBaseModel(
                    apiKey,
                    token,
                    userId,
                    serviceCall,
                    identifier,
                    params
                )

                // The request is sent as a form with the JSON payload under "data"; the
                // "webservicefor" value is fixed for every call.
                httpClient.post(urlString = constructUrl(getUrl)) {
                    setBody(
                        FormDataContent(
                            Parameters.build {
                                append(
                                    "data",
                                    basicDataJson
                                )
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
                // Catching Exception also catches CancellationException; ensureActive rethrows it
                // when the coroutine was cancelled, so cancellation is not turned into an UNKNOWN
                // error.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // Non-2xx statuses are mapped without reading the body: 408 and 429 get their own
            // errors, any 5xx is a server error, everything else is unknown.
            return@withContext when (response.status.value) {
                in 200..299 -> {
                    try {
                        // Body parsing failures are caught below and reported as SERIALIZATION
                        // errors.
                        val responseModel = response.body<ApiResponse>()
                        if (responseModel.authenticate.status == "failed") {
                            // Code E015 from the authenticate block means the session is gone, so
                            // it maps to LOGOUT rather than to the server message.
                            if (responseModel.authenticate.error?.code == "E015") {
                                Result.Error(DataError.LOGOUT.value)
                            } else {
                                Result.Error(
                                    responseModel.authenticate.error?.message ?: DataError.UNKNOWN.value
                                )
                            }
                        } else if (responseModel.authenticate.status == "success" &&
                            responseModel.services[0].response.status
                            &&
                            responseModel.services[0].response.data != null
                        ) {
                            // Only the first message map is read; an empty msg list throws
                            // IndexOutOfBounds here, which the surrounding catches do not handle,
                            // so it escapes the call.
                            val msg = responseModel.services[0].response.msg[0]
                            // Any of these four message codes counts as a successful save; every
                            // other code is reported to the caller as an error carrying the
                            // server's own text.
                            if (msg.keys.contains("M003")
                                ||
                                msg.keys.contains("M004")
                                ||
                                msg.keys.contains("M005")
                                ||
                                msg.keys.contains("M006")
                            ) {
                                try {
                                    Result.Success(
                                        verifyBasicData<SaveProjCheckResponseData>(responseModel)
                                    )
                                } catch (s: JsonConvertException) {
                                    Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    Result.Error(DataError.UNKNOWN.value)
                                }
                            } else {
                                // The first key of the message map picks the error text; an empty
                                // map throws NoSuchElementException.
                                val key = msg.keys.first()
                                Result.Error(msg.getValue(key))
                            }
                        } else if (
                            responseModel.authenticate.status != "success") {
                            Result.Error(DataError.AUTH_STATUS.value)
                        } else if (!responseModel.services[0].response.status) {
                            val msgKeys = responseModel.services[0].response.msg[0].keys
                            Result.Error(responseModel.services[0].response.msg[0].getValue(msgKeys.first()))
                        } else if (
                            responseModel.services[0].response.data == null) {
                            Result.Error(DataError.NULL_DATA.value)
                        } else {
                            Result.Error(DataError.UNKNOWN.value)
                        }
                    } catch (c: JsonConvertException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (c: NoTransformationFoundException) {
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
}
