package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.ProjTaskListIdentifier
import com.app.omnna.features.active_projects.data.dto.ProjTaskListParam
import com.app.omnna.features.active_projects.data.dto.ProjTaskListResponseData
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException

internal class ActiveProjDataSourceImpl(
    private val httpClient: HttpClient, private val prefs: AppPreferences
    ) : ActiveProjDataSource{

    override suspend fun getTaskList(identifier: ProjTaskListIdentifier, params: ProjTaskListParam, serviceCall: String): Result<ProjTaskListResponseData, String> {
        return withContext(Dispatchers.IO){
            val response = try {
                // Each preference is read once with first(), so the request uses a snapshot of
                // url, key, token and user id taken right now.
                val url = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()
                val model = BaseModel(
                    authenticate = BaseModel.Authenticate(apiKey, token, userId),
                    service = listOf(BaseModel.Service(servicename = serviceCall, identifier = identifier, params = params))
                )

                // ignoreUnknownKeys only matters for decoding, so encoding the request is not
                // affected by it.
                val format = Json { ignoreUnknownKeys = true }
                val data = format.encodeToString(BaseModel.serializer(ProjTaskListIdentifier.serializer(), ProjTaskListParam.serializer()), model)

                val finalURL = url.constructUrl()

                httpClient.preparePost(
                    urlString = finalURL
                ) {
                    method = HttpMethod.Post
                    // The server expects form fields: the JSON payload goes in the data field and
                    // webservicefor names the client type.
                    setBody(FormDataContent(Parameters.build {
                        append("data", data)
                        append("webservicefor", "f5_mobile")
                    }))
                }.execute()
            } catch (e: SocketTimeoutException){
                // A timeout and an unresolved host are caught before the broad Exception handler,
                // so each gets its own error code.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException){
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception){
                // Let cancellation propagate instead of reporting it as an error
                currentCoroutineContext().ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }


            // The whole function returns a Result instead of throwing; any status outside 200 to
            // 599 is reported as UNKNOWN.
            when(response.status.value){
                in 200..299 -> {
                    try {
                        val applications = response.body<ApiResponse>()
                        return@withContext if (applications.authenticate.status == "failed"){
                            // Code E015 from the authenticate block is mapped to LOGOUT, apart
                            // from other auth failures, so callers can end the session.
                            if (applications.authenticate.error?.code == "E015"){
                                Result.Error(DataError.LOGOUT.value)
                            } else {
                                Result.Error(applications.authenticate.error?.message ?: DataError.UNKNOWN.value)
                            }
                        } else if (applications.authenticate.status == "success" && applications.services[0].response.status && applications.services[0].response.data != null){
                            // Only the first entry of msg is read, and its keys are the message
                            // codes; M003 to M006 are the codes that count as success here, any
                            // other code turns into an error.
                            val listMsg = (applications.services[0].response.msg[0] as Map<String, String>).keys
                            when {
                                listMsg.contains("M003") || listMsg.contains("M004") || listMsg.contains("M005") || listMsg.contains("M006") -> {
                                    try {
                                        val format = Json { ignoreUnknownKeys = true }
                                        // The data element was already parsed as JSON, so it is
                                        // turned back into text and decoded again as the task list
                                        // type.
                                        val values: JsonElement = applications.services[0].response.data!!
                                        val response = format.decodeFromString<ProjTaskListResponseData>(values.toString())
                                        Result.Success(response)
                                    } catch (e: JsonConvertException){
                                        Result.Error(DataError.SERIALIZATION.value)
                                    } catch (e: Exception){
                                        Result.Error(DataError.UNKNOWN.value)
                                    }
                                }
                                else -> Result.Error((applications.services[0].response.msg[0] as Map<String, String>).getValue(listMsg.first()))
                            }
                        } else if (applications.authenticate.status != "success"){
                            // This branch covers any auth status other than failed or success,
                            // because failed was handled above.
                            Result.Error(DataError.AUTH_STATUS.value)
                        } else if (!applications.services[0].response.status){
                            val listMsg = (applications.services[0].response.msg[0] as Map<String, String>).keys
                            Result.Error((applications.services[0].response.msg[0] as Map<String, String>).getValue(listMsg.first()))
                        } else if (applications.services[0].response.data == null){
                            Result.Error(DataError.NULL_DATA.value)
                        } else
                            Result.Error(DataError.UNKNOWN.value)
                    } catch (e: JsonConvertException){
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException){
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }
                in 400..499 -> {
                    // Only 408 and 429 get their own codes; every other 4xx status becomes
                    // UNKNOWN.
                    Result.Error(
                        when(response.status.value){
                            408 -> DataError.REQUEST_TIMEOUT.value
                            429 -> DataError.TOO_MANY_REQUESTS.value
                            else -> DataError.UNKNOWN.value
                        }
                    )
                }
                in 500..599 -> {
                    Result.Error(DataError.SERVER.value)
                }
                else -> {
                    Result.Error(DataError.UNKNOWN.value)
                }
            }
        }
    }

}
