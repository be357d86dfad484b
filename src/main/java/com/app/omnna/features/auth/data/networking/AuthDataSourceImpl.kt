/*
 * Sends authentication requests as form posts through a Ktor client and turns every outcome into a
 * Result whose error side is a plain string. Both methods read the server url from AppPreferences
 * and run constructUrl on it. They put a JSON payload in a form field named data, next to a fixed
 * webservicefor field, and post it on Dispatchers.IO. Network exceptions and HTTP status codes are
 * then mapped to DataError values. signIn also reads the stored apikey, token and userid to build
 * an authenticate block, and judges the reply by its first service entry. getAPIKey posts a fixed
 * payload with no credentials and unwraps just the key string.
 */
package com.app.omnna.features.auth.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.dto.createBaseModelJson
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.data.utils.verifyBasicDataJson
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.auth.data.dto.AuthRequestIdentifier
import com.app.omnna.features.auth.data.dto.AuthRequestParam
import com.app.omnna.features.auth.data.dto.AuthResponseData
import com.app.omnna.features.auth.data.dto.GetApiKeyApiResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Keeps no mutable state of its own; each call reads its preferences fresh, so values saved
 * between calls are picked up by the next request.
 */
class AuthDataSourceImpl(private val httpClient: HttpClient,private val prefs: AppPreferences): AuthDataSource {

    override suspend fun signIn(
        identifier: AuthRequestIdentifier,
        params: AuthRequestParam,
        serviceCall: String
    ):  Result<AuthResponseData, String> = withContext(Dispatchers.IO)
    {
        // Declared outside the try so it is assigned only when the post returns; every catch
        // branch returns early, so the status mapping below always sees a value.
        val response: HttpResponse
        try {
            // first() takes the current value of each preference flow once instead of collecting
            // it.
            val url = prefs.getStringPreference("url").first()
            val apikey = prefs.getStringPreference("apikey").first()
            val token = prefs.getStringPreference("token").first()
            val userId = prefs.getStringPreference("userid").first()
            val authModel = BaseModel.Authenticate(apikey = apikey, token = token, currentUser = userId)
            val service = BaseModel.Service(serviceCall, identifier, params)
            val baseModel = BaseModel(authModel, listOf(service))
            // BaseModel is generic, so its serializer is built from the identifier and param
            // serializers; the Json settings come from createBaseModelJson.
            val jsonBaseModel = Json { createBaseModelJson(this) }.encodeToString(
                BaseModel.serializer(
                    AuthRequestIdentifier.serializer(),
                    AuthRequestParam.serializer()
                ), baseModel
            )
            val finalUrl = constructUrl(url)
            response = httpClient.post {
                url(finalUrl)
                // The JSON travels as text inside a url-encoded form, not as a JSON request body.
                setBody(FormDataContent(Parameters.build {
                    append("data", jsonBaseModel)
                    append("webservicefor", "f5_mobile")
                }))
            }
        } catch (e: SocketTimeoutException) {
            return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
        } catch (e: UnresolvedAddressException) {
            return@withContext Result.Error(DataError.NO_INTERNET.value)
        } catch (e: Exception) {
            // A catch-all on Exception also catches CancellationException; ensureActive throws
            // again if the coroutine was cancelled, so cancellation is not reported as an UNKNOWN
            // error.
            currentCoroutineContext().ensureActive()
            return@withContext Result.Error(DataError.UNKNOWN.value)
        }
        // Only 2xx replies are parsed; 408, 429 and 5xx get their own errors, and any other status
        // becomes UNKNOWN.
        return@withContext when(response.status.value) {
            in 200..299 -> {
                try {
                    val apiModel = response.body<ApiResponse>()
                    if (apiModel.authenticate.status == "failed") {
                        // Error code E015 maps to LOGOUT; any other code returns the server's
                        // message text, or UNKNOWN when there is no message.
                        when (apiModel.authenticate.error?.code) {
                            "E015" -> Result.Error(DataError.LOGOUT.value)
                            else -> Result.Error(
                                apiModel.authenticate.error?.message ?: DataError.UNKNOWN.value
                            )
                        }
                    } else if (apiModel.authenticate.status == "success" &&
                        apiModel.services[0].response.status &&
                        apiModel.services[0].response.data != null
                    ) {
                        // Reached only when authenticate is success, the first service's status is
                        // true and its data is non-null; the first message map then decides the
                        // result.
                        val msg =
                            apiModel.services[0].response.msg[0]
                        // Example: if msg[0] is a map with key M004, data is decoded into
                        // AuthResponseData; if its only key is X with value "Bad input", the
                        // result is Result.Error("Bad input").
                        if (msg.keys.contains("M003") || msg.keys.contains("M004") || msg.keys.contains(
                                "M005"
                            ) || msg.keys.contains("M006")
                        ) {
                            try {
                                // The data element is turned back into a string with toString and
                                // decoded again with the verifyBasicDataJson settings.
                                val baseDataModel = Json { verifyBasicDataJson(this) }.decodeFromString(
                                    AuthResponseData.serializer(),
                                    apiModel.services[0].response.data!!.toString(),
                                )
                                Result.Success(baseDataModel)
                            } catch (e: SerializationException) {
                                Result.Error(DataError.SERIALIZATION.value)
                            } catch (e: Exception) {
                                Result.Error(DataError.UNKNOWN.value)
                            }
                        } else {
                            // Only the first key's message is returned, even when the map holds
                            // several.
                            Result.Error(msg.getValue(msg.keys.first()))
                        }
                    } else if (apiModel.authenticate.status == "success") {
                        if (apiModel.services[0].response.status) {
                            if (apiModel.services[0].response.data != null) {
                                Result.Error(DataError.UNKNOWN.value)
                            } else {
                                // The service reported success but sent no data.
                                Result.Error(DataError.NULL_DATA.value)
                            }
                        } else {
                            // The service status was false, so its first message is returned as
                            // the error text.
                            val msg =
                                apiModel.services[0].response.msg[0]
                            Result.Error(msg.getValue(msg.keys.first()))
                        }
                    } else {
                        // Covers any authenticate status other than failed or success.
                        Result.Error(DataError.AUTH_STATUS.value)
                    }

                } catch (e: JsonConvertException) {
                    // These two decoding failures of the 2xx body both map to SERIALIZATION.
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


    /**
     * Works in two stages: the network call yields a parsed GetApiKeyApiResponse or an error
     * string, then the authenticate status and key are checked.
     */
    override suspend fun getAPIKey(serviceCall: String):  Result<String, String> {
        val url = prefs.getStringPreference("url").first()
        // Fixed payload with no authenticate block, so it works before any key or token is stored.
        val jsonBaseModel = "{\"services\":[{\"call\":\"apikey/get\",\"identifier\":{\"name\":\"Fuse5Mobile\",\"reqfrom\":\"mobile\"}}]}"
        val getApiKeyResponse = withContext(Dispatchers.IO) {
            val response: HttpResponse
            try {
                val finalUrl = constructUrl(url)
                response = httpClient.post {
                    url(finalUrl)
                    setBody(FormDataContent(Parameters.build {
                        append("data", jsonBaseModel)
                        append("webservicefor", "f5_mobile")
                    }))
                }
            } catch (e: SocketTimeoutException) {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Like in signIn, this lets a cancellation pass through instead of turning it into
                // UNKNOWN.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }
            return@withContext when (response.status.value) {
                in 200..299 -> {
                    try {
                        Result.Success(response.body<GetApiKeyApiResponse>())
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

        return  when (getApiKeyResponse) {
            is Result.Success -> {
                when (getApiKeyResponse.data.authenticate.status) {
                    "failed" -> {
                        Result.Error(DataError.UNKNOWN.value)
                    }
                    "success" -> {
                        // An empty key counts as a failure even when the status is success.
                        if (getApiKeyResponse.data.services[0].response.apikey.isNotEmpty()) {
                            Result.Success(getApiKeyResponse.data.services[0].response.apikey)
                        } else {
                            Result.Error(DataError.UNKNOWN.value)
                        }
                    }
                    else -> {
                        Result.Error(DataError.UNKNOWN.value)
                    }
                }
            }
            is Result.Error -> {
                // Network and status errors from the first stage pass through unchanged.
                Result.Error(getApiKeyResponse.error)
            }

        }
    }

}
