package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistsIdentifier
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistsParam
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistsResponse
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
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

// Posts the task checklist update on the IO dispatcher and maps the reply or any
// failure to a Result.
class ActiveProjDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences,
) : ActiveProjDataSource {

    override suspend fun updateTaskChecklists(
        identifier: UpdateTaskChecklistsIdentifier,
        params: UpdateTaskChecklistsParam,
        serviceCall: String
    ): Result<UpdateTaskChecklistsResponse, String> {
        // Preference reads, encoding and the request all run on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            val response = try {
                val body = httpClient
                // Each preference takes the first value its flow emits, so the request uses the
                // values stored at call time.
                val url = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userid = prefs.getStringPreference("userid").first()
                // The envelope carries the credentials and exactly one service call, built from
                // the given identifier and params.
                val baseModel = BaseModel(
                    authenticate = BaseModel.Authenticate(apiKey, token, userid),
                    services = listOf(
                        BaseModel.Service(
                            serviceCall,
                            identifier,
                            params
                        )
                    )
                )
                val createBaseModelJsonBuilder = Json { ignoreUnknownKeys = true }
                val jsonString = createBaseModelJsonBuilder.encodeToString(
                    BaseModel.serializer(
                        UpdateTaskChecklistsIdentifier.serializer(),
                        UpdateTaskChecklistsParam.serializer()
                    ),
                    baseModel
                )

                // The base URL from preferences is passed through constructUrl before posting.
                body.post(constructUrl(url)) {
                    setBody(
                        FormDataContent(
                            Parameters.build {
                                // The whole JSON envelope travels as a single form field named
                                // data, next to a fixed webservicefor field.
                                append("data", jsonString)
                                append("webservicefor", "f5_mobile")
                            }
                        )
                    )
                }
            } catch (e: SocketTimeoutException) {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (_: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Rethrows if the coroutine was cancelled, so a cancellation is not reported as an
                // UNKNOWN error; any other failure falls through to UNKNOWN.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // The status code is checked before the body is read; only 2xx replies are parsed.
            when (response.status.value) {
                in 200..299 -> {
                    try {

                        val fetchedData: ApiResponse? = response.body()
                        fetchedData!!

                        if (fetchedData.authenticate.status == "failed") {
                            // Error code E015 maps to LOGOUT so callers can end the session; any
                            // other failed authentication passes on the server's message, or
                            // UNKNOWN when there is none.
                            return@withContext if (fetchedData.authenticate.error?.code == "E015") {
                                Result.Error(DataError.LOGOUT.value)
                            } else {
                                Result.Error(
                                    fetchedData.authenticate.error?.message ?: DataError.UNKNOWN.value
                                )
                            }
                        } else if (fetchedData.authenticate.status == "success") {
                            if (fetchedData.services[0].response.status &&
                                fetchedData.services[0].response.data != null
                            ) {

                                // Only the first message entry is inspected, and its keys decide
                                // the outcome even when status is true and data is present.
                                val keys = (fetchedData.services[0].response.msg[0] as Map<*, *>).keys

                                // The first message map must hold one of these keys for the reply
                                // to count as success; with any other key, the value of its first
                                // key becomes the error text.
                                if (keys.contains("M003")
                                    || keys.contains("M004")
                                    || keys.contains("M005")
                                    || keys.contains("M006")
                                ) {
                                    try {

                                        val verifyBasicDataJsonBuilder = Json { ignoreUnknownKeys = true }
                                        val parsed: UpdateTaskChecklistsResponse =
                                            verifyBasicDataJsonBuilder
                                                .decodeFromString(
                                                    UpdateTaskChecklistsResponse.serializer(),
                                                    fetchedData.services[0].response.data!!.toString()
                                                )

                                        return@withContext Result.Success(parsed)
                                    } catch (e: JsonConvertException) {
                                        // A decode failure here is reported as SERIALIZATION; any
                                        // other exception becomes UNKNOWN instead of escaping to
                                        // the outer handlers.
                                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                                    } catch (e: Exception) {
                                        return@withContext Result.Error(DataError.UNKNOWN.value)
                                    }
                                } else {
                                    return@withContext Result.Error(fetchedData.services[0].response.msg[0].getValue(
                                        keys.first()
                                    ))
                                }
                            } else {
                                // A false status takes precedence over missing data, so the
                                // server's message is returned rather than NULL_DATA.
                                return@withContext if (!fetchedData.services[0].response.status) {
                                    val keys = (fetchedData.services[0].response.msg[0] as Map<*, *>).keys
                                    Result.Error(fetchedData.services[0].response.msg[0].getValue(keys.first()))
                                } else if (fetchedData.services[0].response.data == null) {
                                    Result.Error(DataError.NULL_DATA.value)
                                } else Result.Error(DataError.UNKNOWN.value)
                            }
                        } else {
                            // An authentication status other than "failed" or "success" gives
                            // AUTH_STATUS.
                            return@withContext Result.Error(DataError.AUTH_STATUS.value)
                        }
                    } catch (e: JsonConvertException) {
                        // A body that cannot be converted to ApiResponse is reported as
                        // SERIALIZATION.
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    }
                }

                // Non-2xx codes map straight to error values without reading the body.
                408 -> return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)

                429 -> return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)

                in 500..599 -> return@withContext Result.Error(DataError.SERVER.value)

                else -> return@withContext Result.Error(DataError.UNKNOWN.value)
            }
        }
    }

}
