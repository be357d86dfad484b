package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.UpdateProjectTaskIdentifier
import com.app.omnna.features.active_projects.data.dto.UpdateProjectTaskParam
import com.app.omnna.features.active_projects.data.dto.UpdateProjectTaskResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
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

class ActiveProjDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences
) : ActiveProjDataSource {
    override suspend fun updateProjectTask(
        identifier: UpdateProjectTaskIdentifier,
        param: UpdateProjectTaskParam,
        serviceCall: String
    ): Result<UpdateProjectTaskResponse,String> = withContext(Dispatchers.IO){

        val response = try {
            // Connection settings and credentials are read fresh on every call, taking the current
            // value of each stored preference.
            val url = prefs.getStringPreference("url").first()
            val apiKey = prefs.getStringPreference("apikey").first()
            val token = prefs.getStringPreference("token").first()
            val userId = prefs.getStringPreference("userid").first()

            val request = BaseModel<UpdateProjectTaskIdentifier,UpdateProjectTaskParam>(
                authenticate = BaseModel.Authenticate(apiKey,token,userId),
                services = listOf(
                    BaseModel.Service(
                        service = serviceCall,
                        identifier = identifier,
                        param = param
                    )
                )
            )

            // Unknown keys are ignored only on decoding; encoding the request is unaffected by
            // this setting.
            val json = Json {
                ignoreUnknownKeys = true
            }
            val dataString = json.encodeToString(
                BaseModel.serializer(
                    UpdateProjectTaskIdentifier.serializer(),
                    UpdateProjectTaskParam.serializer()
                ),
                request
            )

            httpClient.post(
                urlString = constructUrl(url)
            ){
                // The JSON goes as one form field named "data", with a fixed "webservicefor"
                // marker alongside it.
                setBody(FormDataContent(
                    Parameters.build {
                        append("data", dataString)
                        append("webservicefor", "f5_mobile")
                    }
                ))
                method= HttpMethod.Post
            }
        } catch (e: SocketTimeoutException) {
            return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
        } catch (e: UnresolvedAddressException) {
            return@withContext Result.Error(DataError.NO_INTERNET.value)
        } catch (e: Exception) {
            // A CancellationException is also an Exception; rethrowing it when the coroutine was
            // cancelled keeps cancellation from being reported as an UNKNOWN error.
            currentCoroutineContext().ensureActive()
            return@withContext Result.Error(DataError.UNKNOWN.value)
        }

        // Non-2xx statuses are mapped to fixed error codes without reading the body.
        when(response.status.value){
            in 200..299 -> {
                try {
                    val resp = response.body<ApiResponse>()
                    when{
                        resp.authenticate.status == "failed" -> {
                            // E015 is singled out so the caller can end the session rather than
                            // show a message.
                            if (resp.authenticate.error?.code == "E015") {
                                return@withContext Result.Error(DataError.LOGOUT.value)
                            }
                            // Falls back to the generic UNKNOWN text when the server sends no
                            // error message.
                            return@withContext Result.Error(resp.authenticate.error?.message?: DataError.UNKNOWN.value)
                        }
                        // Only the first service entry is read, since exactly one service is sent;
                        // an empty services list would throw an exception that neither catch below
                        // handles.
                        resp.authenticate.status == "success" && resp.services[0].response.status -> {
                            if (resp.services[0].response.data != null){
                                // The first msg entry is treated as a map from message code to
                                // text, and its first key decides the outcome.
                                val key = (resp.services[0].response.msg[0] as Map<String, String>).keys
                                // Any message key other than M003..M006 is reported back as an error
                                if (!key.contains("M003") && !key.contains("M004") && !key.contains("M005") && !key.contains("M006"))
                                {
                                    // The text stored under the first code is returned directly as
                                    // the error message shown to the caller.
                                    val errorDD = (resp.services[0].response.msg[0] as Map<String, String>).getValue(key.first())
                                    return@withContext Result.Error(errorDD)
                                }else{

                                    try {
                                        val json = Json {
                                            ignoreUnknownKeys = true
                                        }
                                        val dd = json.decodeFromString(
                                            UpdateProjectTaskResponse.serializer(),
                                            resp.services[0].response.data!!.toString()
                                        )
                                        return@withContext Result.Success(dd)
                                    }catch (e: JsonConvertException){
                                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                                    }catch (e: Exception){
                                        return@withContext Result.Error(DataError.UNKNOWN.value)
                                    }
                                }
                            }else{
                                return@withContext Result.Error(DataError.NULL_DATA.value)
                            }
                        }
                        // Only reached when status is neither "failed" nor "success", or when the
                        // service status is false; any other authenticate value ends here.
                        resp.authenticate.status != "success" -> return@withContext Result.Error(DataError.AUTH_STATUS.value)
                        (resp.services[0].response.status) == false -> {
                            val key = (resp.services[0].response.msg[0] as Map<String, String>).keys
                            val errorDD = (resp.services[0].response.msg[0] as Map<String, String>).getValue(key.first())
                            return@withContext Result.Error(errorDD)
                        }
                        // This branch and the else below cannot be reached, because a successful
                        // status with a true service status is handled above and a false one by
                        // the previous branch.
                        resp.services[0].response.data == null -> return@withContext Result.Error(DataError.NULL_DATA.value)
                        else -> return@withContext Result.Error(DataError.UNKNOWN.value)
                    }
                }catch (e: JsonConvertException){
                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                }catch (e: NoTransformationFoundException){
                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                }
            }
            408 -> return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            429 -> return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)
            in 500..599 -> return@withContext Result.Error(DataError.SERVER.value)
            else -> return@withContext Result.Error(DataError.UNKNOWN.value)
        }
    }
}
