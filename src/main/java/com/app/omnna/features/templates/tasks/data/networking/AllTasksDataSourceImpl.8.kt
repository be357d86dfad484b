package com.app.omnna.features.templates.tasks.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.tasks.data.dto.DeleteAttachmentIdentifier
import com.app.omnna.features.templates.tasks.data.dto.DeleteAttachmentParam
import com.app.omnna.features.templates.tasks.data.dto.DeleteAttachmentResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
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
    private val prefs: AppPreferences
) : AllTasksDataSource {

    override suspend fun deleteTaskAttachment(
        serviceCall: String,
        identifier: DeleteAttachmentIdentifier,
        params: DeleteAttachmentParam
    ): Result<Boolean, String> {
        return withContext(Dispatchers.IO) {
            val result: Result<DeleteAttachmentResponse, String> = run {
                // Build the request from the stored credentials and send it as a form.
                val response = try {
                    // All four values are read before anything is sent; first() suspends until
                    // each preference flow emits once.
                    val url = prefs.getStringPreference("url").first()
                    val apikey = prefs.getStringPreference("apikey").first()
                    val token = prefs.getStringPreference("token").first()
                    val userid = prefs.getStringPreference("userid").first()

                    val baseModel = BaseModel<DeleteAttachmentIdentifier, DeleteAttachmentParam>(
                        authenticate = BaseModel.Authenticate(
                            apikey = apikey,
                            token = token,
                            userid = userid
                        ),
                        services = listOf(
                            BaseModel.Service(
                                serviceCall = serviceCall,
                                serviceIdentifier = identifier,
                                serviceParam = params
                            )
                        )
                    )

                    // ignoreUnknownKeys does not change encoding; it only matters if this instance
                    // is used to decode.
                    val json = Json { ignoreUnknownKeys = true }
                    val serializationStrategy1 = DeleteAttachmentIdentifier.serializer()
                    val serializationStrategy2 = DeleteAttachmentParam.serializer()
                    val data = json.encodeToString(
                        BaseModel.serializer(
                            serializationStrategy1,
                            serializationStrategy2
                        ), baseModel
                    )

                    // The JSON envelope travels as a single form field named "data", not as a JSON
                    // body.
                    httpClient.post(url.constructUrl()) {
                        setBody(FormDataContent(Parameters.build {
                            append("data", data)
                            append("webservicefor", "f5_mobile")
                        }))
                        method = HttpMethod.Post
                    }
                } catch (e: SocketTimeoutException) {
                    // A timeout or DNS failure gets its own error code, and every other exception
                    // during setup or sending becomes UNKNOWN.
                    return@run Result.Error(DataError.REQUEST_TIMEOUT.value)
                } catch (e: UnresolvedAddressException) {
                    return@run Result.Error(DataError.NO_INTERNET.value)
                } catch (e: Exception) {
                    // A caught CancellationException is rethrown here, so cancelling the caller is
                    // not reported as an UNKNOWN error.
                    currentCoroutineContext().ensureActive()
                    return@run Result.Error(DataError.UNKNOWN.value)
                }

                // Only a 2xx status is parsed as an ApiResponse; 408, 429 and 5xx get fixed codes,
                // and any other status is UNKNOWN.
                when (response.status.value) {
                    in 200..299 -> try {
                        val apiResponse = response.body<ApiResponse>()
                        if (apiResponse.authenticate.status == "failed") {
                            // E015 is mapped to LOGOUT ahead of the generic auth failure, so the
                            // caller can end the session instead of just showing a message.
                            if (apiResponse.authenticate.error?.code == "E015") {
                                Result.Error(DataError.LOGOUT.value)
                            } else {
                                Result.Error(apiResponse.authenticate.error?.message ?: DataError.UNKNOWN.value)
                            }
                        } else if (apiResponse.authenticate.status == "success"
                            && apiResponse.services[0].response.status
                            && apiResponse.services[0].response.data != null
                        ) {
                            // msg[0] and services[0] are indexed without a bounds check, so an
                            // empty list here throws outside the inner try.
                            val keys = apiResponse.services[0].response.msg[0].keys
                            // Only the M003 to M006 messages mean the service call succeeded.
                            if (!keys.contains("M003") && !keys.contains("M004") && !keys.contains("M005")
                                && !keys.contains("M006")
                            ) {
                                // Any other message is returned to the caller as its error text,
                                // taken from the first key of the first message map.
                                Result.Error(apiResponse.services[0].response.msg[0].getValue(keys.first()))
                            } else {
                                try {
                                    val json = Json { ignoreUnknownKeys = true }
                                    // The service data is re-serialized to text and decoded again
                                    // into the typed DeleteAttachmentResponse.
                                    val data = apiResponse.services[0].response.data!!.toString()
                                    Result.Success(json.decodeFromString<DeleteAttachmentResponse>(data))
                                } catch (e: JsonConvertException) {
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

            // The decoded response is reduced to a Boolean: only a success field equal to "1"
            // counts as true, and any other value is a Success(false), not an error.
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
}
