package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.CreateProjectTaskIdentifier
import com.app.omnna.features.active_projects.data.dto.CreateProjectTaskParam
import com.app.omnna.features.active_projects.data.dto.CreateProjectTaskResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException

// createProjectTask reads the stored session values, posts the project task request and maps the
// response or failure onto a Result.
internal class ActiveProjDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences
) : ActiveProjDataSource {
    override suspend fun createProjectTask(
        identifier: CreateProjectTaskIdentifier,
        param: CreateProjectTaskParam,
        serviceCall: String
    ): Result<CreateProjectTaskResponse, String> {
        // Runs on the IO dispatcher, and every branch returns a Result, so parsing and network
        // failures are not thrown to the caller.
        return withContext(Dispatchers.IO) {
            // Only the request itself maps network failures; parsing failures are handled below
            val response = try {
                // Each preference is read once with first(), so the values are a snapshot taken at
                // call time and later changes do not affect this request.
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
                        service =
                            listOf(
                                BaseModel.Service(
                                    servicecall = serviceCall,
                                    identifier = identifier,
                                    param = param
                                )
                            )
                    )

                // ignoreUnknownKeys affects only decoding; for the encode below it has no effect.
                val json = Json { ignoreUnknownKeys = true }

                val data:String = json.encodeToString(baseModel)

                httpClient.submitForm(
                    url = constructUrl(url),
                    formParameters = Parameters.build {
                        // The whole request envelope is sent as one JSON string in the "data" form
                        // field, beside a fixed "webservicefor" field.
                        append("data", data)
                        append("webservicefor", "f5_mobile")
                    }
                )
            } catch (e: SocketTimeoutException) {
                // A timeout on the request maps to the same REQUEST_TIMEOUT value as an HTTP 408
                // response.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                // A host name that cannot be resolved is reported as NO_INTERNET.
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Catching Exception would also swallow CancellationException; this rethrows it
                // when the coroutine was cancelled, so cancellation is not reported as an UNKNOWN
                // error.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // Only a status from 200 to 299 reads the body; the other ranges map to fixed error
            // values without parsing.
            when (response.status.value) {
                in 200..299 -> {
                    try {
                        // Decoding the envelope may throw JsonConvertException or
                        // NoTransformationFoundException, and both map to SERIALIZATION below.
                        val apiResponse: ApiResponse = response.body()

                        // Check auth status failed
                        if (apiResponse.authenticate.status == "failed") {
                            val error = apiResponse.authenticate.error
                            // E015 is the one auth error code turned into LOGOUT so callers can
                            // end the session; any other failed auth returns the server's message,
                            // or UNKNOWN when no error is present.
                            return@withContext if (error?.code == "E015") {
                                Result.Error(DataError.LOGOUT.value)
                            } else {
                                Result.Error(error?.message ?: DataError.UNKNOWN.value)
                            }
                        }

                        // Check auth status success and service response status success
                        if (apiResponse.authenticate.status == "success" &&
                            apiResponse.services[0].response.status &&
                            apiResponse.services[0].response.data != null) {

                            // Response message code should be one of M003, M004, M005, M006
                            return@withContext if (apiResponse.services[0].response.msg[0].keys.contains("M003") ||
                                apiResponse.services[0].response.msg[0].keys.contains("M004") ||
                                apiResponse.services[0].response.msg[0].keys.contains("M005") ||
                                apiResponse.services[0].response.msg[0].keys.contains("M006")) {
                                try {
                                    val json = Json { ignoreUnknownKeys = true }
                                    // The service data is re-serialized to text and decoded a
                                    // second time, because its shape depends on the service call
                                    // and the envelope leaves it untyped.
                                    val responseData: CreateProjectTaskResponse = json.decodeFromString(apiResponse.services[0].response.data!!.toString())
                                    Result.Success(responseData)
                                } catch (e: JsonConvertException) {
                                    Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    Result.Error(DataError.UNKNOWN.value)
                                }
                            } else {
                                // When the message code is not one of the accepted ones, the value
                                // of the first key in the first message map becomes the error
                                // text.
                                Result.Error(apiResponse.services[0].response.msg[0].getValue(
                                    apiResponse.services[0].response.msg[0].keys.first()
                                ))
                            }
                        } else {
                            // Handle other failure cases
                            when {
                                // Check authenticate is failed or not
                                apiResponse.authenticate.status != "success" -> {
                                    // Reached only when the status is neither "failed" (handled
                                    // above) nor "success".
                                    return@withContext Result.Error(DataError.AUTH_STATUS.value)
                                }
                                // Check service response is failed or not
                                !apiResponse.services[0].response.status -> {
                                    // Same message lookup as the unaccepted-code branch: the first
                                    // value of the first message map is returned as the error
                                    // text.
                                    return@withContext Result.Error(
                                        apiResponse.services[0].response.msg[0].getValue(
                                            apiResponse.services[0].response.msg[0].keys.first()
                                        )
                                    )
                                }
                                // Check service response is null or not
                                apiResponse.services[0].response.data == null -> {
                                    // Reached when auth succeeded and the service status is true,
                                    // yet data is null.
                                    return@withContext Result.Error(DataError.NULL_DATA.value)
                                }
                                // Otherwise unknown error
                                else -> return@withContext Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } catch (e: JsonConvertException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }

                // 500 also falls inside 500..599, so every 5xx status maps to SERVER.
                500, in 501..599 -> { Result.Error(DataError.SERVER.value) }
                408 -> { Result.Error(DataError.REQUEST_TIMEOUT.value) }
                429 -> { Result.Error(DataError.TOO_MANY_REQUESTS.value) }
                else -> { Result.Error(DataError.UNKNOWN.value) }
            }
        }
    }
}
