package com.app.omnna.features.templates.tasks.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.dto.Service
import com.app.omnna.core.data.dto.createBaseModelJson
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.data.utils.verifyBasicDataJson
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.tasks.data.dto.DeleteAllTaskIdentifier
import com.app.omnna.features.templates.tasks.data.dto.DeleteAllTaskParam
import com.app.omnna.features.templates.tasks.data.dto.DeleteAllTaskResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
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

    // Reads the stored credentials, posts the request, and maps the response or failure to a result.
    override suspend fun deleteAllTask(
        serviceCall: String,
        identifier: DeleteAllTaskIdentifier,
        params: DeleteAllTaskParam,
    ): Result<Boolean, String> {
        return withContext(Dispatchers.IO) {
            val response: HttpResponse = try {

                // Each preference is read once with first(), so a later change to a stored value
                // does not affect a request already in flight.
                val urlInfo: String = prefs.getStringPreference("url").first()
                val apiKeyInfo: String = prefs.getStringPreference("apikey").first()
                val tokenInfo: String = prefs.getStringPreference("token").first()
                val userIdInfo: String = prefs.getStringPreference("userid").first()

                val baseModelInstance = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apiKeyInfo,
                        token = tokenInfo,
                        useridentity = userIdInfo,
                    ),
                    services = listOf(
                        BaseModel.Service(
                            servicecall = serviceCall,
                            identifier = identifier,
                            params = params,
                        )
                    )
                )

                // Built per call with the shared createBaseModelJson settings so the envelope
                // matches what the server expects.
                val jsonConfigured: Json = Json(builderAction = createBaseModelJson)
                val baseModelJson: String = jsonConfigured.encodeToString(
                    BaseModel.serializer(DeleteAllTaskIdentifier.serializer(), DeleteAllTaskParam.serializer()),
                    baseModelInstance
                )

                val finalUrl = constructUrl(urlInfo)

                // Sent as form fields rather than a JSON body: the whole envelope goes in "data",
                // next to a fixed "webservicefor" field.
                httpClient.post(finalUrl) {
                    setBody(
                        FormDataContent(Parameters.build {
                            append("data", baseModelJson)
                            append("webservicefor", "f5_mobile")
                        })
                    )
                }

            } catch (e: SocketTimeoutException) {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Rethrows CancellationException when the coroutine was cancelled, so a cancelled
                // call is not reported as UNKNOWN; any other failure becomes UNKNOWN.
                currentCoroutineContext().ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // The status code is checked before the body is read, so non-2xx responses are never
            // deserialized.
            return@withContext when (response.status.value) {
                in 200..299 -> {
                    try {
                        val apiResponse: ApiResponse = response.body()

                        // An authentication failure is checked before the services list, and code
                        // E015 maps to LOGOUT so the caller can end the session.
                        if (apiResponse.authenticate.status == "failed") {
                            if (apiResponse.authenticate.error?.code == "E015") {
                                Result.Error(DataError.LOGOUT.value)
                            } else {
                                Result.Error(apiResponse.authenticate.error?.message ?: DataError.UNKNOWN.value)
                            }
                        } else {
                            // Lazy so that an empty services list is only indexed when a branch
                            // actually reads service; the "failed" path above never touches it.
                            val service: Service by lazy { apiResponse.services[0] }
                            @Suppress("UNCHECKED_CAST")
                            when {
                                // Success needs both the authenticate status "success" and a true
                                // service status; the later branches sort out which of the two
                                // failed.
                                apiResponse.authenticate.status == "success" && service.response.status -> {
                                    if (service.response.data != null) {
                                        // Assumes the first msg entry is a string-to-string map; a
                                        // different shape throws, and an empty msg list throws
                                        // too.
                                        val listMap = service.response.msg[0] as Map<String, String>
                                        val msgCode = listMap.keys
                                        // Only these message codes count as a successful delete;
                                        // any other first-message key is returned as an error
                                        // carrying that message's text.
                                        if (msgCode.contains("M003") or msgCode.contains(
                                                "M004"
                                            ) or msgCode.contains("M005") or msgCode.contains(
                                                "M006"
                                            )
                                        ) {
                                            try {
                                                // data is re-serialized with toString and decoded
                                                // with its own Json config, separate from the
                                                // response body decoding.
                                                val data = Json(builderAction = verifyBasicDataJson).decodeFromString<DeleteAllTaskResponse>(service.response.data!!.toString())
                                                Result.Success(data)
                                            } catch (e: JsonConvertException) {
                                                Result.Error(DataError.SERIALIZATION.value)
                                            } catch (e: Exception) {
                                                Result.Error(DataError.UNKNOWN.value)
                                            }
                                        } else {
                                            // Uses the first key of the map, so when several codes
                                            // are present only one message reaches the caller.
                                            val msg = listMap.getValue(msgCode.first())
                                            Result.Error(msg)
                                        }
                                    } else {
                                        Result.Error(DataError.NULL_DATA.value)
                                    }
                                }
                                apiResponse.authenticate.status != "success" -> Result.Error(DataError.AUTH_STATUS.value)
                                !service.response.status -> {
                                    val listMap = service.response.msg[0] as Map<String, String>
                                    val msg = listMap.getValue(listMap.keys.first())
                                    Result.Error(msg)
                                }
                                // Reached only when both statuses pass but the first branch did
                                // not match, which cannot happen with null data since that is
                                // handled above.
                                service.response.data == null -> Result.Error(DataError.NULL_DATA.value)
                                else -> Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } catch (e: JsonConvertException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }
                408 -> {
                    Result.Error(DataError.REQUEST_TIMEOUT.value)
                }
                429 -> {
                    Result.Error(DataError.TOO_MANY_REQUESTS.value)
                }
                in 500..599 -> {
                    Result.Error(DataError.SERVER.value)
                }
                else -> {
                    Result.Error(DataError.UNKNOWN.value)
                }
            }.let { result ->
                when (result){
                    is Result.Success -> { Result.Success(result.data.success == "1") }
                    is Result.Error -> { Result.Error(result.error) }
                }
            }
        }
    }
}
