package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.ActProjRequestIdentifier
import com.app.omnna.features.active_projects.data.dto.ActProjRequestParam
import com.app.omnna.features.active_projects.data.dto.ActProjResponseData
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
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

// Fetches the active projects over the network: reads the saved settings,
// posts the request form, and maps the response or any failure to a Result.
class ActiveProjDataSourceImpl(
    private val httpClient: HttpClient, private val prefs: AppPreferences
) : ActiveProjDataSource {

    /**
     * Posts one service call named serviceCall with the saved credentials, and returns either the
     * decoded project data or an error string. Every failure, including network ones, comes back
     * as a Result.Error rather than being thrown.
     */
    override suspend fun getActiveProjects(
        identifier: ActProjRequestIdentifier,
        params: ActProjRequestParam,
        serviceCall: String
    ): Result<ActProjResponseData, String> {

        // The preference reads, the encoding and the request all run on the IO dispatcher.
        return withContext(Dispatchers.IO) {

            val response: HttpResponse = try {
                // first() reads only the value stored right now, once, rather than keep collecting
                // later changes.
                val url = prefs.getStringPreference("url").first()
                val apikey = prefs.getStringPreference("apikey").first()
                val tokenID = prefs.getStringPreference("token").first()
                val userid = prefs.getStringPreference("userid").first()

                //JSON Obj
                val model: BaseModel<ActProjRequestIdentifier, ActProjRequestParam> = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        tokenid = tokenID,
                        userid = userid,
                        apikey = apikey
                    ),
                    services = listOf(
                        BaseModel.Service(
                            name = serviceCall,
                            identifier = identifier,
                            request = params
                        )
                    )
                )

                val createJson = Json { createBaseModelJson }
                val myLocalItemJSONObjString = createJson.encodeToString(
                    BaseModel.serializer(
                        ActProjRequestIdentifier.serializer(),
                        ActProjRequestParam.serializer()
                    ), model
                )

                val urlString = constructUrl(url)

                // Prepare the form data
                val formData = Parameters.build {
                    // The server expects the whole request as a JSON string in the "data" form
                    // field, alongside a fixed "webservicefor" value.
                    append("data", myLocalItemJSONObjString)
                    append("webservicefor", "f5_mobile")
                }

                // Execute the POST request with form data
                httpClient.prepareRequest {
                    method = HttpMethod.Post
                    url(urlString)
                    setBody(FormDataContent(formData = formData))
                    method = HttpMethod.Post
                }.execute()
            } catch (e: SocketTimeoutException) {
                // These specific catches must stay ahead of the general Exception catch, or they
                // would never be reached.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Rethrows if the coroutine was cancelled, so cancellation keeps propagating
                // instead of being turned into an UNKNOWN error result.
                currentCoroutineContext().ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            return@withContext when (response.status.value) {
                in 200..299 -> {
                    try {
                        // A body that cannot be read as ApiResponse throws one of the two
                        // exceptions caught below, and both are mapped to SERIALIZATION.
                        val responseText: ApiResponse = response.body()

                        when {
                            responseText.authenticate.status == "failed" -> {
                                // E015 signs the user out
                                val authError = responseText.authenticate.error
                                if (authError?.code == "E015") {
                                    Result.Error(DataError.LOGOUT.value)
                                } else {
                                    Result.Error(
                                        responseText.authenticate.error?.message
                                            ?: DataError.UNKNOWN.value
                                    )
                                }
                            }

                            // The success branch is checked first. The branches below are reached
                            // only when one of its three conditions fails, and they are tried in
                            // order. For example, a status of "success" with response.status false
                            // falls through to the service-message error.
                            responseText.authenticate.status == "success" && responseText.services[0].response.status && responseText.services[0].response.data != null -> {

                                val msgKeys =
                                    responseText.services[0].response.msg[0].keys

                                // Only the message keys M003 to M006 count as success here. Any
                                // other first-message key is returned as an error carrying that
                                // message's text.
                                when {
                                    // M003, M004, M005, M006
                                    msgKeys.contains("M003") || msgKeys.contains("M004") || msgKeys.contains(
                                        "M005"
                                    ) || msgKeys.contains("M006") -> {
                                        try {
                                            val decodeJson = Json { verifyBasicDataJson }
                                            // The response data is turned back into a JSON string
                                            // and then decoded again as ActProjResponseData.
                                            val myLocalItemJSONResponseDataObj =
                                                decodeJson.decodeFromString<ActProjResponseData>(
                                                    responseText.services[0].response.data!!.toString()
                                                )
                                            return@withContext Result.Success(
                                                myLocalItemJSONResponseDataObj
                                            )
                                        } catch (e: JsonConvertException) {
                                            return@withContext Result.Error(
                                                DataError.SERIALIZATION.value
                                            )
                                        } catch (e: Exception) {
                                            return@withContext Result.Error(
                                                DataError.UNKNOWN.value
                                            )
                                        }
                                    }

                                    else -> {
                                        // Returns the text stored under the first key of the first
                                        // message.
                                        return@withContext Result.Error(responseText.services[0].response.msg[0].getValue(msgKeys.first()))
                                    }
                                }

                            }

                            // Reached when the status is neither "failed", which was handled
                            // above, nor "success", for example an empty or unexpected value.
                            responseText.authenticate.status != "success" -> {
                                return@withContext Result.Error(DataError.AUTH_STATUS.value)
                            }

                            // The authentication succeeded but the service reported failure, so
                            // the first message's text is returned as the error.
                            !responseText.services[0].response.status -> {
                                return@withContext Result.Error(responseText.services[0].response.msg[0].getValue(responseText.services[0].response.msg[0].keys.first()))
                            }

                            // The service succeeded but sent no data, which is treated as an error
                            // rather than an empty success.
                            responseText.services[0].response.data == null -> {
                                return@withContext Result.Error(DataError.NULL_DATA.value)
                            }

                            else -> {
                                return@withContext Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } catch (e: JsonConvertException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }

                in 500..599 -> Result.Error(DataError.SERVER.value)
                // 408 and 429 fall outside both ranges above, so placing these checks after the
                // ranges does not hide them.
                HttpStatusCode.RequestTimeout.value -> Result.Error(DataError.REQUEST_TIMEOUT.value)
                HttpStatusCode.TooManyRequests.value -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
                else -> Result.Error(DataError.UNKNOWN.value)
            }
        }
    }
}
