package com.app.omnna.features.templates.tasks.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.tasks.data.dto.CreateTaskIdentifier
import com.app.omnna.features.templates.tasks.data.dto.CreateTaskParam
import com.app.omnna.features.templates.tasks.data.dto.CreateTaskResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy

// createTask builds the form request, sends it, and turns the server reply
// into a success or an error result.
class AllTasksDataSourceImpl (
    private val httpClient: HttpClient,
    private val prefs: AppPreferences,
) : AllTasksDataSource{

    override suspend fun createTask(
        serviceCall: String, identifier: CreateTaskIdentifier, params: CreateTaskParam
    ): Result<Boolean, String> {
        // Subblock: async api call
        val result: Result<CreateTaskResponse, String> = withContext(Dispatchers.IO) {
            // Preference reads, serialization and the POST all sit in this try. Any exception from
            // them becomes an error result instead of escaping the function.
            val response = try {
                //get the url, apikey ,token , userid from preference
                val url = prefs.getStringPreference("url").first()
                val apikey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()

                val requestBaseModel = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apikey,
                        token = token,
                        userid = userId
                    ),
                    services = listOf(
                        BaseModel.Service(
                            servicecall = serviceCall,
                            identifier = identifier,
                            params = params
                        )
                    )
                )

                // Subblock: Serialize the request model here
                val json = Json {
                    // Property names go out in snake_case, and null properties are dropped from
                    // the output. Defaults are still written.
                    namingStrategy = JsonNamingStrategy.SnakeCase
                    isLenient = true
                    ignoreUnknownKeys = true
                    explicitNulls = false  // This will exclude null fields during serialization
                    prettyPrint = true
                    encodeDefaults = true
                    coerceInputValues = true
                }

                // The explicit type argument picks the serializer for BaseModel with
                // CreateTaskIdentifier and CreateTaskParam as its parameters.
                val data = json.encodeToString<BaseModel<CreateTaskIdentifier,CreateTaskParam>>(
                    value = requestBaseModel
                )

                //call the api base construct function
                val constructedUrl = constructUrl(url)

                //post request
                httpClient.post {
                    url(constructedUrl)
                    method = HttpMethod.Post
                    setBody(
                        FormDataContent(
                            Parameters.build {
                                // The server receives the whole request as one JSON string in the
                                // "data" form field, alongside the fixed "webservicefor" value.
                                append("data", data)
                                append("webservicefor", "f5_mobile")
                            }
                        )
                    )
                }
            } catch (e: SocketTimeoutException) {
                // A timeout and an unresolved host are told apart, so the caller can show
                // different messages.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Cancellation must not be reported as an UNKNOWN error. ensureActive rethrows
                // when the coroutine was cancelled, so the CancellationException caught by the
                // generic handler keeps propagating.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            //get the response
            when(response.status.value){
                in 200..299 -> {
                    // Subblock: This is the part where you get the expected object
                    val expectedObject: Any
                    try {
                        expectedObject = response.body<ApiResponse>()
                        // Subblock: IF AUTHENTICATE IS SUCCESS
                        // Subblock: IF AUTHENTICATION SUCCESS, CHECK IF THE SERVICE IS SUCCESS
                        if (expectedObject.authenticate.status == "success"){
                            // The request carries exactly one service, so only the first service
                            // response is read.
                            val service = expectedObject.services[0].response
                            //IF SERVICE IS SUCCESS AND DATA IS NOT NULL, DECODE THE DATA
                            if (service.status && service.data != null){
                                //get the master state
                                val masterState = service.msg[0]
                                //if the map contains the key M003 or M004 or M005, M006
                                if (masterState.containsKey("M003") ||
                                    masterState.containsKey("M004") ||
                                    masterState.containsKey("M005") ||
                                    masterState.containsKey("M006")){
                                    // Subblock: Return the decoded data
                                    try {
                                        val json = Json {
                                            namingStrategy = JsonNamingStrategy.SnakeCase
                                            ignoreUnknownKeys = true
                                            explicitNulls = false  // This will exclude null fields during serialization
                                            prettyPrint = true
                                            encodeDefaults = true
                                            coerceInputValues = true
                                        }
                                        // data is turned back into a JSON string and decoded again
                                        // with a lenient-on-input Json. Unknown keys are ignored,
                                        // and invalid values fall back to property defaults.
                                        val dataJsonString = service.data!!.toString()

                                        val decodedResponse =
                                            json.decodeFromString<CreateTaskResponse>(dataJsonString)
                                        return@withContext Result.Success(decodedResponse)
                                    }
                                    catch (e: JsonConvertException){
                                        return@withContext Result.Error(
                                            service.data.let {
                                                DataError.SERIALIZATION.value
                                            }
                                        )
                                    }catch (e: Exception){
                                        return@withContext Result.Error(
                                            service.data.let {
                                                DataError.UNKNOWN.value
                                            }
                                        )
                                    }
                                }else{
                                    // When none of the listed codes is present, the value under
                                    // the first key of the first message map is passed up as the
                                    // error text.
                                    val errorMessage = service.msg[0].getValue(service.msg[0].keys.first())
                                    return@withContext Result.Error(errorMessage)
                                }
                                // Subblock: End of the master state
                            } else if (!service.status){
                                //Subblock: IF SERVICE IS FALSE
                                val errorMessage = service.msg[0].getValue(service.msg[0].keys.first())
                                return@withContext Result.Error(errorMessage)
                            }else if (service.data == null){
                                //Subblock: IF SERVICE IS TRUE, BUT DATA IS NULL
                                return@withContext Result.Error(DataError.NULL_DATA.value)
                            } else{
                                //Subblock: Return the error message
                                return@withContext Result.Error(DataError.UNKNOWN.value)
                            }
                            //Subblock: End of the service status
                        }else if (expectedObject.authenticate.status == "failed") {
                            // Subblock: IF AUTHENTICATION FAILED, SHOW ERROR MESSAGE
                            if (expectedObject.authenticate.error?.code == "E015") {
                                // E015 is singled out as LOGOUT so the caller can end the session
                                // rather than show a message.
                                return@withContext Result.Error(DataError.LOGOUT.value)
                            } else {
                                // A failed authentication with no error message falls back to the
                                // UNKNOWN error value.
                                return@withContext Result.Error(expectedObject.authenticate.error?.message ?: DataError.UNKNOWN.value)
                            }
                        }else {
                            // Subblock: IF AUTHENTICATION FAILED, SHOW ERROR MESSAGE
                            return@withContext Result.Error(DataError.AUTH_STATUS.value)
                        }
                    }catch (e: JsonConvertException){
                        // These branches are the last expression of the try, so their value
                        // becomes the result of the status branch and of withContext.
                        Result.Error(DataError.SERIALIZATION.value)
                    }catch (e: NoTransformationFoundException){
                        Result.Error(DataError.SERIALIZATION.value)
                    }

                }
                // 408 maps to the same REQUEST_TIMEOUT error as a socket timeout.
                408 -> {
                    return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
                }
                // 429 gets its own error so the caller can tell rate limiting apart from server
                // failure.
                429 -> {
                    return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)
                }
                in 500..599 -> {
                    // Every 5xx status maps to SERVER. Any other status outside 2xx, 408 and 429
                    // maps to UNKNOWN.
                    return@withContext Result.Error(DataError.SERVER.value)
                }
                else -> return@withContext Result.Error(DataError.UNKNOWN.value)
            }
        }



        // Subblock: When this function returns data
        return when (result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.success == "1")
        }
    }

}
