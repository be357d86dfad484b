package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.GetTaskDetailIdentifier
import com.app.omnna.features.active_projects.data.dto.GetTaskDetailParam
import com.app.omnna.features.active_projects.data.dto.GetTaskDetailResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException

/**
 * Data source for active projects. getTaskDetail reads the stored settings,
 * posts the authenticated request, and maps the response or any failure onto a Result.
 */
class ActiveProjDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences
) : ActiveProjDataSource
{
    override suspend fun getTaskDetail(
        identifier: GetTaskDetailIdentifier,
        params: GetTaskDetailParam,
        serviceCall: String
    ): Result<GetTaskDetailResponse, String> = withContext(Dispatchers.IO){
        val httpResponse = try {

            // Each setting is read once via first(); the request is built from whatever values are
            // stored at call time.
            val baseUrl = prefs.getStringPreference("url").first()
            val apiKey = prefs.getStringPreference("apikey").first()
            val token = prefs.getStringPreference("token").first()
            val userId = prefs.getStringPreference("userid").first()

            val baseModel = BaseModel(
                authenticate = BaseModel.Authenticate(
                    apikey = apiKey,
                    token = token,
                    userid = userId,
                ),
                services = listOf(
                    BaseModel.Service(
                        name = serviceCall,
                        identifier = identifier,
                        param = params
                    )
                )
            )

            val mJson = Json {
                ignoreUnknownKeys = true
            }
            val encodedBody = mJson.encodeToString(
                BaseModel.serializer(
                    GetTaskDetailIdentifier.serializer(),
                    GetTaskDetailParam.serializer()
                ),
                baseModel
            )

            val url = constructUrl(baseUrl)
            val httpRequestBuilder = HttpRequestBuilder().apply {
                method = HttpMethod.Post
                url(url)
                setBody(
                    FormDataContent(
                        Parameters.build {
                            append("data", encodedBody)
                            // Sent as form fields: "data" carries the JSON envelope, alongside the
                            // fixed "webservicefor" value.
                            append("webservicefor", "f5_mobile")
                        }
                    )
                )
                method = HttpMethod.Post
            }

            val statement = HttpStatement(httpRequestBuilder, httpClient)

            // Executing the statement yields the response; the status is not checked here, so
            // non-2xx codes reach the mapping below rather than throwing.
            statement.execute()
        }catch (e: SocketTimeoutException) {
            // Timeouts and unresolved hosts get their own errors; every other failure while
            // building or sending becomes UNKNOWN.
            return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
        } catch (e: UnresolvedAddressException) {
            return@withContext Result.Error(DataError.NO_INTERNET.value)
        }catch (e: Exception) {
            // A cancellation arrives as an exception and would be swallowed by the generic catch
            // below; rethrowing it here keeps cancellation from being reported as an UNKNOWN
            // error.
            currentCoroutineContext().ensureActive()
            return@withContext Result.Error(DataError.UNKNOWN.value)
        }

        // Only 2xx bodies are parsed; 408, 429 and 5xx map to fixed errors, and any other code,
        // including 3xx and the remaining 4xx, becomes UNKNOWN.
        when(httpResponse.status.value){
            in 200..299 -> {
                try {
                    val response = httpResponse.body<ApiResponse>()
                    // Branch order matters: a "failed" auth status is checked before the success
                    // path, and only after both do the single-cause fallbacks run, so the first
                    // matching reason wins.
                    return@withContext when{
                        response.authenticate.status=="failed" -> {
                            when(response.authenticate.error?.code){
                                "E015" ->{
                                    Result.Error(DataError.LOGOUT.value)
                                }else -> {
                                Result.Error(
                                    response.authenticate.error?.message ?: DataError.UNKNOWN.value
                                )
                            }
                            }
                        }
                        response.authenticate.status=="success"
                                && response.services[0].response.status
                                && response.services[0].response.data!=null -> {
                            // Only the first service and its first message are read; an empty
                            // services or msg list throws IndexOutOfBounds, which the surrounding
                            // catches do not map and so propagates to the caller.
                            val keys = response.services[0].response.msg[0].keys
                            // Without one of these message keys the first message is returned as the error
                            if(!keys.contains("M003")
                                && !keys.contains("M004")
                                && !keys.contains("M005")
                                && !keys.contains("M006"))
                            {
                                // keys.first() throws on an empty message map; otherwise the value
                                // of the first key becomes the error text.
                                val msg = response.services[0].response.msg[0].getValue(keys.first())
                                Result.Error(msg)
                            }
                            else {
                                try {
                                    val mJson = Json{
                                        ignoreUnknownKeys = true
                                    }

                                    // The data element is re-serialized with toString() and
                                    // decoded a second time into the typed response, with unknown
                                    // keys ignored so extra server fields do not fail decoding.
                                    val decodedResponse = mJson.decodeFromString<GetTaskDetailResponse>(response.services[0].response.data!!.toString())
                                    Result.Success(decodedResponse)
                                }catch (e: JsonConvertException){
                                    // This catch only matches a JsonConvertException; a kotlinx
                                    // SerializationException from decodeFromString is not one and
                                    // falls to the generic catch, giving UNKNOWN.
                                    Result.Error(DataError.SERIALIZATION.value)
                                }catch (e: Exception){
                                    return@withContext Result.Error(DataError.UNKNOWN.value)
                                }
                            }
                        }
                        // Reached for any status other than "success" or "failed", since "failed"
                        // was handled above.
                        response.authenticate.status!="success" -> {
                            Result.Error(DataError.AUTH_STATUS.value)
                        }
                        // Auth succeeded but the service reported failure: the first message value
                        // is returned as the error.
                        !response.services[0].response.status -> {
                            val keys = response.services[0].response.msg[0].keys
                            val msg = response.services[0].response.msg[0].getValue(keys.first())
                            Result.Error(msg)
                        }
                        // Service status is true but no data came back; the message-key check
                        // above is never reached in this case.
                        response.services[0].response.data==null -> {
                            Result.Error(DataError.NULL_DATA.value)
                        }
                        else -> {
                            Result.Error(DataError.UNKNOWN.value)
                        }
                    }
                } catch (e: JsonConvertException) {
                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                } catch (e: NoTransformationFoundException) {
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
