package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistIdentifier
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistParam
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistResponse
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
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Network data source for active project operations.
 */
class ActiveProjDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences
) : ActiveProjDataSource {

    override suspend fun updateTaskCheckItem(
        identifier: UpdateTaskChecklistIdentifier,
        serviceCall: String,
        param: UpdateTaskChecklistParam
    ): Result<UpdateTaskChecklistResponse, String> {
        // Reading preferences, encoding and the request run on the IO dispatcher, and every early
        // return leaves only this block, not the enclosing function.
        return withContext(Dispatchers.IO) {
            val response = try {
                // 1. Authentication Data
                val baseUrl = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()

                // 2. Build BaseModel Request
                val request = BaseModel(
                    BaseModel.Authenticate(apiKey, token, userId),
                    listOf(
                        BaseModel.Service(serviceCall, identifier, param)
                    )
                )

                val json = Json { ignoreUnknownKeys = true }

                // BaseModel is generic, so it needs the serializers for the identifier and param
                // types it carries.
                val serializer = BaseModel.serializer(
                    UpdateTaskChecklistIdentifier.serializer(),
                    UpdateTaskChecklistParam.serializer()
                )

                val jsonString = json.encodeToString(serializer, request)
                val url = constructUrl(baseUrl)

                httpClient.post(url) {
                    setBody(
                        FormDataContent(
                            Parameters.build {
                                append("data", jsonString)
                                // The server expects the encoded request as the "data" form field,
                                // along with this fixed "webservicefor" value.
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
                // A catch-all Exception also catches CancellationException; rethrowing here when
                // the coroutine is cancelled keeps cancellation from being turned into an UNKNOWN
                // error result.
                currentCoroutineContext().ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // 3. Handle Status Codes
            when (response.status.value) {
                in 200..299 -> {
                    try {
                        val apiResponse = response.body<ApiResponse>()
                        val authenticate = apiResponse.authenticate
                        if (authenticate.status == "failed") {
                            // E015 means the session must end, so it maps to LOGOUT; other
                            // authentication errors pass the server's message through, or UNKNOWN
                            // when it has none.
                            return@withContext if (authenticate.error?.code == "E015") {
                                Result.Error(DataError.LOGOUT.value)
                            } else {
                                Result.Error(authenticate.error?.message ?: DataError.UNKNOWN.value)
                            }
                        }
                        // A failed authentication has already returned above, so reaching this
                        // point means the status is "success" or some other value, which the
                        // checks after this block cover.
                        if (authenticate.status == "success"
                            && apiResponse.services[0].response.status
                            && apiResponse.services[0].response.data != null
                        ) {
                            val messages = apiResponse.services[0].response.msg[0]
                            val keys = messages.keys
                            // Any message code other than these is reported as an error
                            if ("M003" !in keys && "M004" !in keys && "M005" !in keys && "M006" !in keys) {
                                // getValue cannot throw here because the key comes from the same
                                // map, but keys.first() throws if the first message map is empty.
                                return@withContext Result.Error(messages.getValue(keys.first()))
                            }
                            return@withContext try {
                                val dataJson = Json { ignoreUnknownKeys = true }
                                // The null check in the enclosing condition makes this assertion
                                // hold.
                                val data = apiResponse.services[0].response.data!!
                                Result.Success(
                                    dataJson.decodeFromString(
                                        UpdateTaskChecklistResponse.serializer(),
                                        data.toString()
                                    )
                                )
                            } catch (e: JsonConvertException) {
                                Result.Error(DataError.SERIALIZATION.value)
                            } catch (e: Exception) {
                                Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                        // The checks from here on run only when the success branch above did not
                        // return, and they report the first condition that failed, in the same
                        // order as that branch checks them.
                        if (authenticate.status != "success") {
                            return@withContext Result.Error(DataError.AUTH_STATUS.value)
                        }
                        if (!apiResponse.services[0].response.status) {
                            val messages = apiResponse.services[0].response.msg[0]
                            return@withContext Result.Error(messages.getValue(messages.keys.first()))
                        }
                        if (apiResponse.services[0].response.data == null) {
                            return@withContext Result.Error(DataError.NULL_DATA.value)
                        }
                        // Reached only if every individual check passes while the combined
                        // condition failed, which the checks above rule out.
                        Result.Error(DataError.UNKNOWN.value)
                    } catch (e: JsonConvertException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }
                429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
                408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
                in 500..599 -> Result.Error(DataError.SERVER.value)
                else -> Result.Error(DataError.UNKNOWN.value)
            }
        }
    }
}
