package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.GetProjectRolesIdentifier
import com.app.omnna.features.active_projects.data.dto.GetProjectRolesParam
import com.app.omnna.features.active_projects.data.dto.GetProjectRolesResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException

/**
 * Remote data source for active projects. [getProjectRoles] reads the stored settings,
 * sends the roles request over the HTTP client and turns the response into a Result.
 */
class ActiveProjDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences
) : ActiveProjDataSource {

    override suspend fun getProjectRoles(
        identifier: GetProjectRolesIdentifier,
        params: GetProjectRolesParam,
        serviceCall: String
    ): Result<GetProjectRolesResponse, String> = withContext(Dispatchers.IO) {
        // Only the request itself is guarded here; response handling below has its own catches
        val response = try {
            // encodeDefaults = false leaves properties still at their default values out of the
            // request JSON.
            val jJson = Json { encodeDefaults = false }

            // Each setting is read once with first(), taking its current stored value instead of
            // collecting later updates.
            val apiDomain = prefs.getStringPreference("url").first()
            val apiKey = prefs.getStringPreference("apikey").first()
            val token = prefs.getStringPreference("token").first()
            val userid = prefs.getStringPreference("userid").first()

            // Build request body using generic models
            val requestBody = BaseModel(
                authentication = BaseModel.Authenticate(
                    apiKey = apiKey,
                    token = token,
                    userId = userid
                ),
                service = listOf(
                    BaseModel.Service(
                        serviceCall = serviceCall,
                        identifier = identifier,
                        params = params
                    )
                )
            )

            val dataString = jJson.encodeToString(requestBody)

            // The JSON goes as a form field named "data", not as a JSON body, alongside a fixed
            // "webservicefor" field.
            httpClient.post(constructUrl(apiDomain)) {
                setBody(FormDataContent(Parameters.build {
                    append("data", dataString)
                    append("webservicefor", "f5_mobile")
                }))
            }
        } catch (e: SocketTimeoutException) {
            return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
        } catch (e: UnresolvedAddressException) {
            return@withContext Result.Error(DataError.NO_INTERNET.value)
        } catch (e: Exception) {
            // A caught CancellationException lands in this generic catch; ensureActive rethrows it
            // when the coroutine was cancelled, so cancellation is not turned into an UNKNOWN
            // error result.
            currentCoroutineContext().ensureActive()
            return@withContext Result.Error(DataError.UNKNOWN.value)
        }

        // Only 2xx responses are parsed; 408, 429 and 5xx map to their own errors and every other
        // status to UNKNOWN.
        when (response.status.value) {
            in 200..299 -> {
                try {
                    val result = response.body<ApiResponse>()
                    // An authenticate status other than "failed" or "success" falls through to
                    // AUTH_STATUS.
                    if (result.authenticate.status == "failed") {
                        val noHitCode = result.authenticate.error?.code
                        // Error code E015 maps to LOGOUT; any other failure passes the server's
                        // message through, or UNKNOWN when it has none.
                        if (noHitCode == "E015") {
                            Result.Error(DataError.LOGOUT.value)
                        } else {
                            Result.Error(result.authenticate.error?.message ?: DataError.UNKNOWN.value)
                        }
                    } else if (result.authenticate.status == "success") {
                        // Only the first service entry is read, matching the single service sent
                        // in the request. An empty services or msg list throws
                        // IndexOutOfBoundsException, which the catches here do not handle.
                        if (result.services[0].response.status && result.services[0].response.data != null) {
                            val msgData = result.services[0].response.msg[0]
                            val msgKeys = msgData.keys
                            // Data is decoded only when the first msg map holds one of M003 to
                            // M006; otherwise the value under its first key becomes the error
                            // text.
                            if (msgKeys.contains("M003") || msgKeys.contains("M004") ||
                                msgKeys.contains("M005") || msgKeys.contains("M006")) {
                                try {
                                    // ignoreUnknownKeys tolerates extra fields in data, and
                                    // coerceInputValues replaces nulls or unknown enum values with
                                    // property defaults where those exist.
                                    val json = Json {
                                        ignoreUnknownKeys = true
                                        coerceInputValues = true
                                    }
                                    // The data element is turned back into a string and decoded
                                    // again into the typed response.
                                    val response = json.decodeFromString(
                                        GetProjectRolesResponse.serializer(),
                                        result.services[0].response.data!!.toString()
                                    )
                                    Result.Success(response)
                                } catch (e: JsonConvertException) {
                                    Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    Result.Error(DataError.UNKNOWN.value)
                                }
                            } else {
                                // An empty msg map makes first() throw NoSuchElementException,
                                // which these catches do not handle.
                                Result.Error(msgData.getValue(msgKeys.first()))
                            }
                        } else if (!result.services[0].response.status) {
                            val msgData = result.services[0].response.msg[0]
                            val msgKeys = msgData.keys
                            Result.Error(msgData.getValue(msgKeys.first()))
                        } else if (result.services[0].response.data == null) {
                            Result.Error(DataError.NULL_DATA.value)
                        } else {
                            Result.Error(DataError.UNKNOWN.value)
                        }
                    } else {
                        Result.Error(DataError.AUTH_STATUS.value)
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
