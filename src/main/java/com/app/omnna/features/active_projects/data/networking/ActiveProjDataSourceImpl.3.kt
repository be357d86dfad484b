package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.dto.createBaseModelJsonBuilder
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.data.utils.verifyBasicDataJsonBuilder
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.TaskFilterIdentifier
import com.app.omnna.features.active_projects.data.dto.TaskFilterParam
import com.app.omnna.features.active_projects.data.dto.TaskFilterResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class ActiveProjDataSourceImpl(
    private val httpClient : HttpClient,
    private val prefs: AppPreferences
) : ActiveProjDataSource {

    override suspend fun getTaskFilterData(
        identifier: TaskFilterIdentifier,
        params: TaskFilterParam,
        serviceCall: String
    ): Result<TaskFilterResponse, String> {
        return withContext(Dispatchers.IO){
            val response = try {
                // Each preference is read once from its flow; first() suspends until the flow
                // emits a value.
                val baseUrl = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val uid = prefs.getStringPreference("userid").first()
                val baseModel = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apiKey,
                        token = token,
                        userId = uid
                    ),
                    service = listOf(
                        BaseModel.Service(
                            name = serviceCall,
                            identifier = identifier,
                            params = params
                        )
                    )
                )
                // The request body is one JSON string sent as the "data" form field, encoded with
                // the generic BaseModel serializer bound to this feature's identifier and param
                // types.
                val data = Json(
                    from = Json.Default,
                    builderAction = createBaseModelJsonBuilder
                ).encodeToString(
                    serializer = BaseModel.serializer(TaskFilterIdentifier.serializer(), TaskFilterParam.serializer()),
                    value = baseModel
                )
                httpClient.submitForm(
                    url = constructUrl(url = baseUrl),
                    formParameters = Parameters.build {
                        append("data", data)
                        append("webservicefor", "f5_mobile")
                    }
                ){
                    method = HttpMethod.Post
                }
            }catch (e : SocketTimeoutException){
                // Network failures before a response arrives are mapped to error codes; the Result
                // error type is a String, so codes are passed as their values.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e : UnresolvedAddressException){
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            }catch (e: Exception){
                // A caught exception here may be CancellationException; rethrowing it keeps a
                // cancelled caller from receiving an UNKNOWN error instead of stopping.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }
            // Only 2xx responses are parsed; 408, 429 and 5xx get dedicated codes and any other
            // status, including 3xx and other 4xx, becomes UNKNOWN.
            when(response.status.value){
                in 200..299 -> {
                    try {
                        val data = response.body<ApiResponse>()
                        when {
                            data.authenticate.status == "failed" -> {
                                val error = data.authenticate.error
                                // E015 is mapped to LOGOUT so the caller can end the session
                                // instead of showing a message; other failures surface the
                                // server's message, or UNKNOWN when it has none.
                                if (error?.code == "E015") {
                                    return@withContext Result.Error(DataError.LOGOUT.value)
                                } else {
                                    val errorMessage = error?.message ?: DataError.UNKNOWN.value
                                    return@withContext Result.Error(errorMessage)
                                }
                            }
                            // Evaluated before the failure branches below, so those only run once
                            // this combined success check has failed; services[0] and msg[0] throw
                            // if the lists are empty, and that exception is not caught here.
                            data.authenticate.status == "success" && data.services[0].response.status && data.services[0].response.data != null -> {
                                val msgMap = data.services[0].response.msg[0]
                                // Only these four message codes mean the payload holds task filter
                                // data; any other code is treated as an error whose text is
                                // returned.
                                if (msgMap.keys.contains("M003") || msgMap.keys.contains("M004") || msgMap.keys.contains("M005") || msgMap.keys.contains("M006")) {
                                    try {
                                        val trueData = Json(
                                            from = Json.Default,
                                            builderAction = verifyBasicDataJsonBuilder
                                        ).decodeFromString<TaskFilterResponse>(data.services[0].response.data!!.toString())
                                        return@withContext Result.Success(trueData)
                                    } catch (e: JsonConvertException) {
                                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                                    } catch (e: Exception) {
                                        return@withContext Result.Error(DataError.UNKNOWN.value)
                                    }
                                } else {
                                    // The first key's value becomes the error text, so with
                                    // several entries the result depends on the map's iteration
                                    // order.
                                    val returnValue = msgMap.getValue(msgMap.keys.first())
                                    return@withContext Result.Error(returnValue)
                                }
                            }
                            // Reached when status is neither "failed" nor "success".
                            data.authenticate.status != "success" -> {
                                return@withContext Result.Error(DataError.AUTH_STATUS.value)
                            }
                            !data.services[0].response.status -> {
                                val msgMap = data.services[0].response.msg[0]
                                val returnValue = msgMap.getValue(msgMap.keys.first())
                                return@withContext Result.Error(returnValue)
                            }
                            data.services[0].response.data == null -> {
                                return@withContext Result.Error(DataError.NULL_DATA.value)
                            }
                            else -> {
                                return@withContext Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } catch (e : JsonConvertException){
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    } catch (e : NoTransformationFoundException){
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    }
                }
                408 -> {
                    return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
                }
                429 -> {
                    return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)
                }
                in 500..599 -> {
                    return@withContext Result.Error(DataError.SERVER.value)
                }
                else -> {
                    return@withContext Result.Error(DataError.UNKNOWN.value)
                }
            }
        }
    }

}
