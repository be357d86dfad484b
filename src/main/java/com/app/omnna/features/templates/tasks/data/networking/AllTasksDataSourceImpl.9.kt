package com.app.omnna.features.templates.tasks.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.tasks.data.dto.UpdateAttachmentIdentifier
import com.app.omnna.features.templates.tasks.data.dto.UpdateAttachmentParam
import com.app.omnna.features.templates.tasks.data.dto.UpdateAttachmentResponse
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException

class AllTasksDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences,
) : AllTasksDataSource {

    /**
     * Posts the attachment update and reports whether the server marked it successful.
     */
    override suspend fun updateTaskAttachment(
        serviceCall: String,
        identifier: UpdateAttachmentIdentifier,
        params: UpdateAttachmentParam
    ): Result<Boolean, String> {
        return withContext(Dispatchers.IO) {
            val result: Result<UpdateAttachmentResponse, String> = run {
                val response = try {
                    // Fetch User Creds
                    val url = prefs.getStringPreference("url").first()
                    val apiKey = prefs.getStringPreference("apikey").first()
                    val token = prefs.getStringPreference("token").first()
                    val userId = prefs.getStringPreference("userid").first()

                    val baseModel = BaseModel(
                        authenticate = BaseModel.Authenticate(token = token, userid = userId, apikey = apiKey),
                        services = listOf(
                            BaseModel.Service(
                                servicecall = serviceCall,
                                request = identifier,
                                parameter = params
                            )
                        )
                    )

                    // encodeDefaults is on so fields left at their default values are still
                    // written into the request JSON.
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
                                    // The whole request travels as one JSON string in the "data"
                                    // form field, alongside a fixed "webservicefor" value.
                                    append("data", apiRequestBody)
                                    append("webservicefor", "f5_mobile")
                                }
                            )
                        )
                    }
                } catch (e: SocketTimeoutException) {
                    // The more specific catches must stay before the generic Exception catch, or
                    // timeouts and unresolved hosts would be reported as UNKNOWN.
                    return@run Result.Error(DataError.REQUEST_TIMEOUT.value)
                } catch (e: UnresolvedAddressException) {
                    return@run Result.Error(DataError.NO_INTERNET.value)
                } catch (e: Exception) {
                    // Rethrows CancellationException when the coroutine was cancelled, so a
                    // cancellation is not swallowed and reported as an UNKNOWN error.
                    currentCoroutineContext().ensureActive()
                    return@run Result.Error(DataError.UNKNOWN.value)
                }
                // Handle the response
                when (response.status.value) {
                    in 200..299 -> {
                        try {
                            // Body decoding failures are mapped to SERIALIZATION; other exceptions
                            // from body() propagate to the caller.
                            val apiResponse = response.body<ApiResponse>()

                            handleApiResponse(apiResponse)
                        } catch (e: JsonConvertException) {
                            Result.Error(DataError.SERIALIZATION.value)
                        }
                        catch (e: NoTransformationFoundException) {
                            Result.Error(DataError.SERIALIZATION.value)
                        }
                    }

                    // Only 2xx responses are parsed; 408, 429 and 5xx get their own errors, and
                    // every other status, including 3xx and other 4xx, is UNKNOWN.
                    408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
                    429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
                    in 500..599 -> Result.Error(DataError.SERVER.value)
                    else -> Result.Error(DataError.UNKNOWN.value)
                }
            }
            // Only the wrapped success flag leaves this method: the call counts as successful only
            // when the decoded response has success exactly "1"; any other value, including null,
            // gives false.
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
                        // Assumes services and msg each hold at least one entry; an empty list
                        // throws IndexOutOfBoundsException, which nothing in this method catches.
                        val msgMap = response.services[0].response.msg[0]
                        val msgKeys = msgMap.keys
                        // Only the message codes M003 to M006 count as a successful update
                        if (!msgKeys.contains("M003") && !msgKeys.contains("M004") &&
                            !msgKeys.contains("M005") && !msgKeys.contains("M006")
                        ) {
                            // Reports the text of the first message code in the map; an empty map
                            // makes first() throw NoSuchElementException.
                            Result.Error(msgMap.getValue(msgKeys.first()))
                        } else {
                            try {
                                // Unknown keys are ignored so extra fields in the service data do
                                // not fail decoding of UpdateAttachmentResponse.
                                val attachmentResponse = Json {
                                    ignoreUnknownKeys = true
                                }.decodeFromString<UpdateAttachmentResponse>(
                                    response.services[0].response.data!!.toString()
                                )
                                Result.Success(attachmentResponse)
                            } catch (e: JsonConvertException) {
                                Result.Error(DataError.SERIALIZATION.value)
                            } catch (e: Exception) {
                                // Any other decoding failure, such as SerializationException from
                                // decodeFromString, ends up here as UNKNOWN rather than
                                // SERIALIZATION.
                                Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } else {
                        Result.Error(DataError.NULL_DATA.value)
                    }
                } else {
                    // On a false service status the first message text becomes the error, under
                    // the same non-empty assumptions as the success branch.
                    val msgMap = response.services[0].response.msg[0]
                    Result.Error(msgMap.getValue(msgMap.keys.first()))
                }
            }
            "failed" -> {
                // Error code E015 maps to LOGOUT; every other failed authentication reports the
                // server message, or UNKNOWN when none is given.
                if (response.authenticate.error?.code == "E015") {
                    Result.Error(DataError.LOGOUT.value)
                } else {
                    Result.Error(response.authenticate.error?.message ?: DataError.UNKNOWN.value)
                }
            }
            else -> {
                // Any authenticate status other than "success" or "failed", including a different
                // letter case, is treated as an authentication status error.
                Result.Error(DataError.AUTH_STATUS.value)
            }
        }
    }

}
