package com.app.omnna.features.templates.tasks.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.tasks.data.dto.FileUploadIdentifier
import com.app.omnna.features.templates.tasks.data.dto.FileUploadParams
import com.app.omnna.features.templates.tasks.data.dto.FileUploadResponse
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
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

class AllTasksDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences
) : AllTasksDataSource {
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
                val jsonString = jsonInstance.encodeToString(
                    BaseModel.serializer(
                        FileUploadIdentifier.serializer(),
                        FileUploadParams.serializer()
                    ), baseModel
                )

                val endPoint = url.constructUrl()

                httpClient.post {
                    method = HttpMethod.Post
                    url(endPoint)
                    setBody(
                        FormDataContent(
                            Parameters.build {
                                // The whole request goes as one url-encoded form field holding the
                                // JSON text.
                                append("data", jsonString)
                                append("webservicefor", "f5_mobile")
                            }
                        )
                    )
                }
            } catch (e: SocketTimeoutException) {
                // Timeouts and unresolved hosts map to specific errors; every other transport
                // failure becomes UNKNOWN.
                return@run Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@run Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Rethrows CancellationException when the coroutine was cancelled, so cancellation
                // is not swallowed as an UNKNOWN error by the broad catch.
                coroutineContext.ensureActive()
                return@run Result.Error(DataError.UNKNOWN.value)
            }

            // The when is the value of run, so each branch is the Result; exceptions thrown while
            // reading the body are caught only for JSON conversion and missing transformation.
            when (response.status.value) {
                in 200..299 -> try {
                    val apiResponse = response.body<ApiResponse>()
                    // An auth failure is checked before the service result, so a session error
                    // wins even when the service reported data.
                    if (apiResponse.authenticate.status == "failed") {
                        // "E015" means the session is no longer valid
                        if (apiResponse.authenticate.error?.code == "E015") {
                            // Callers receive the LOGOUT value instead of the server's text so
                            // they can end the session.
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
                        // Only the first message map and the first service are read; an empty msg
                        // or services list throws IndexOutOfBoundsException, which neither catch
                        // below handles.
                        val keys = apiResponse.services[0].response.msg[0].keys
                        // Any message code other than M003-M006 carries an error text
                        if (!keys.contains("M003") && !keys.contains("M004")
                            && !keys.contains("M005") && !keys.contains("M006")
                        ) {
                            // keys.first() picks the map's first entry, so with several codes the
                            // error text depends on the map's iteration order.
                            Result.Error(apiResponse.services[0].response.msg[0].getValue(keys.first()))
                        } else {
                            try {
                                // ignoreUnknownKeys lets extra server fields pass without failing
                                // decoding.
                                val jsonInstance = Json { ignoreUnknownKeys = true }
                                // Safe here because the enclosing branch already required data to
                                // be non-null.
                                val data = apiResponse.services[0].response.data!!
                                Result.Success(
                                    jsonInstance.decodeFromString(
                                        FileUploadResponse.serializer(),
                                        data.toString()
                                    )
                                )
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
                // Non-2xx statuses are mapped without reading the body.
                408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
                429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
                in 500..599 -> Result.Error(DataError.SERVER.value)
                else -> Result.Error(DataError.UNKNOWN.value)
            }
        }

        // Collapses the typed response to a Boolean: true only when its success field is exactly
        // the string "1", e.g. "true" or 1 as text "01" both give false.
        when (result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.success == "1")
        }
    }

}
