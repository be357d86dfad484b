package com.app.omnna.features.templates.tasks.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.dto.createBaseModelJson
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.data.utils.verifyBasicDataJson
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.tasks.data.dto.UpdateTaskDetailIdentifier
import com.app.omnna.features.templates.tasks.data.dto.UpdateTaskDetailParam
import com.app.omnna.features.templates.tasks.data.dto.UpdateTaskResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

class AllTasksDataSourceImpl(private val httpClient: HttpClient, private val prefs: AppPreferences) : AllTasksDataSource {

    /**
     * Reads the stored settings, posts the task update as a form and maps the reply to a result.
     */
    override suspend fun updateTaskDetail(
        serviceCall: String,
        identifier: UpdateTaskDetailIdentifier,
        params: UpdateTaskDetailParam
    ): Result<Boolean, String> {
        // The whole request and parsing run on Dispatchers.IO, and every early exit returns from
        // this block, not from the function.
        return withContext(Dispatchers.IO) {
            val response = try {
                httpClient.post {
                    // Each preference is read once with first(), so the request uses a snapshot of
                    // the stored values at call time.
                    url(constructUrl(prefs.getStringPreference("url").first()))
                    setBody(
                        FormDataContent(
                            Parameters.build {
                                this.append(
                                    "data", createBaseModelJson.encodeToString<BaseModel<UpdateTaskDetailIdentifier, UpdateTaskDetailParam>>(
                                        BaseModel(
                                            authenticate = BaseModel.Authenticate(
                                                apiKey = prefs.getStringPreference("apikey").first(),
                                                token = prefs.getStringPreference("token").first(),
                                                userId = prefs.getStringPreference("userid").first()
                                            ),
                                            services = listOf(
                                                BaseModel.Service(
                                                    appName = serviceCall,
                                                    identifier = identifier,
                                                    params = params
                                                )
                                            )
                                        )
                                    )
                                )
                                // Sent alongside the JSON "data" field as a separate form
                                // parameter on every update.
                                this.append("webservicefor", "f5_mobile")
                            }
                        )
                    )
                }
            } catch (e: SocketTimeoutException) {
                // Timeouts and unresolved hosts get their own error values; any other exception
                // becomes UNKNOWN.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Rethrows CancellationException when the coroutine was cancelled, so cancellation
                // is not swallowed into an UNKNOWN error by the catch-all.
                currentCoroutineContext().ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // Non-2xx statuses return before the body is read, so a failed reply body is never
            // parsed as ApiResponse.
            when (response.status.value) {
                in 200..299 -> {}
                408 -> return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
                429 -> return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)
                in 500..599 -> return@withContext Result.Error(DataError.SERVER.value)
                else -> return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            val apiResponse = try {
                response.body<ApiResponse>()
            } catch (e: JsonConvertException) {
                return@withContext Result.Error(DataError.SERIALIZATION.value)
            } catch (e: NoTransformationFoundException) {
                return@withContext Result.Error(DataError.SERIALIZATION.value)
            }

            // An authenticate status of "failed" is resolved here before the services list is
            // read, so a failed reply with an empty services list never reaches the services[0]
            // lookups below.
            if (apiResponse.authenticate.status == "failed") {
                // Error code "E015" is mapped to LOGOUT rather than shown as text; any other
                // failure passes the server's message through, falling back to UNKNOWN when it is
                // null.
                return@withContext if (apiResponse.authenticate.error?.code == "E015") {
                    Result.Error(DataError.LOGOUT.value)
                }
                else {
                    Result.Error(apiResponse.authenticate.error?.message ?: DataError.UNKNOWN.value)
                }
            }

            // All three conditions must hold to reach decoding; the following else-if chain
            // reports which one failed, in this order.
            if (
                apiResponse.authenticate.status == "success"
                && apiResponse.services[0].response.status
                && apiResponse.services[0].response.data != null
            ) {
                // Only replies whose first msg map holds one of these keys are decoded as a task
                // update; any other key means the call succeeded at transport level but the
                // service refused it.
                if ((listOf("M003", "M004", "M005", "M006")).any {
                        it in apiResponse.services[0].response.msg[0].keys
                    }
                ) {
                    // The data element is turned back into a string and decoded with
                    // verifyBasicDataJson, which may be configured differently from the client's
                    // own serializer.
                    return@withContext try {
                        Result.Success(
                            data = verifyBasicDataJson.decodeFromString<UpdateTaskResponse>(
                                string = apiResponse.services[0].response.data!!.toString()
                            )
                        )
                    }
                    catch (e: JsonConvertException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                    catch (e: Exception) {
                        Result.Error(DataError.UNKNOWN.value)
                    }
                }
                else {
                    // The first entry of the first msg map is returned as the error text; an empty
                    // msg list or map throws here instead of producing an Error.
                    return@withContext Result.Error(
                        apiResponse.services[0].response.msg[0].getValue(
                            apiResponse.services[0].response.msg[0].keys.first()
                        )
                    )
                }
            }
            else if (apiResponse.authenticate.status != "success") {
                return@withContext Result.Error(DataError.AUTH_STATUS.value)
            }
            else if (!apiResponse.services[0].response.status) {
                return@withContext Result.Error(
                    apiResponse.services[0].response.msg[0].getValue(
                        apiResponse.services[0].response.msg[0].keys.first()
                    )
                )
            }
            else if (apiResponse.services[0].response.data == null) {
                return@withContext Result.Error(DataError.NULL_DATA.value)
            }

            // Reached only when every flag checks out but no branch above returned, so it is
            // treated as UNKNOWN.
            return@withContext Result.Error(DataError.UNKNOWN.value)
        }
            .let { response ->
                when (response) {
                    is Result.Error -> Result.Error(response.error)
                    is Result.Success -> Result.Success(response.data.success == "1")
                }
            }
    }

}
