package com.app.omnna.features.templates.tasks.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.tasks.data.dto.AllTaskDetailDto
import com.app.omnna.features.templates.tasks.data.dto.AllTaskDetailIdentifier
import com.app.omnna.features.templates.tasks.data.dto.AllTaskDetailParam
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.call.body
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Reads credentials from preferences on every call and wraps a single service request in the
 * shared BaseModel envelope.
 */
class AllTasksDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences,
) : AllTasksDataSource {

    override suspend fun getAllTaskDetail(
        serviceCall: String,
        identifier: AllTaskDetailIdentifier,
        params: AllTaskDetailParam
    ): Result<AllTaskDetailDto, String> {

        return withContext(Dispatchers.IO) {
            // Only the request phase is guarded here; decoding errors in the body are handled
            // separately per status range below.
            val response = try {
                //Preference
                val url = prefs.getStringPreference("url").first()
                // Each preference is read once via first(), so a value that changes mid-request is
                // not picked up.
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()

                //Base Model Request
                val baseModel = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apiKey,
                        token = token,
                        userid = userId
                    ),
                    services = listOf(
                        BaseModel.Service(
                            serviceCall = serviceCall,
                            identifier = identifier,
                            param = params
                        )
                    )
                )
                // A new Json instance is built per call, configured by createBaseModelJson.
                val prettyJson = Json {
                    createBaseModelJson(this)
                }

                val data = prettyJson.encodeToString(
                    BaseModel.serializer(
                        AllTaskDetailIdentifier.serializer(),
                        AllTaskDetailParam.serializer()
                    ), baseModel
                )

                //URL
                val constructUrl = constructUrl(url)

                //Response
                httpClient.preparePost(constructUrl) {
                    // The server expects the JSON envelope as a form field named data, alongside
                    // the webservicefor marker.
                    setBody(FormDataContent(Parameters.build {
                        append("data", data)
                        append("webservicefor", "f5_mobile")
                    }))
                }.execute()

            } catch (e: SocketTimeoutException) {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // A cancellation caught by this catch-all is rethrown here instead of being
                // reported as an unknown error.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // Only a 2xx body is decoded; 408, 429 and 5xx map to fixed errors, anything else to
            // UNKNOWN.
            when (response.status.value) {
                in 200..299 -> {
                    try {
                        //Core Response
                        val responseData: ApiResponse = response.body()

                        if (responseData.authenticate.status == "failed") {

                            // E015 from the authenticate block maps to a logout result; any other
                            // auth failure passes on the server's message, or UNKNOWN when it has
                            // none.
                            return@withContext if (responseData.authenticate.error?.code == "E015") {
                                Result.Error(DataError.LOGOUT.value)
                            } else Result.Error(
                                responseData.authenticate.error?.message ?: DataError.UNKNOWN.value
                            )

                        } else if (responseData.authenticate.status == "success" && responseData.services[0].response.status && responseData.services[0].response.data != null) {

                            //Response Check [M003, M004, M005 or M006]
                            val keys = responseData.services[0].response.msg[0].keys
                            // Only responses whose first message map holds M003, M004, M005 or
                            // M006 are decoded as data; any other key is treated as an error and
                            // its text is returned.
                            val msgCheck =
                                keys.contains("M003") || keys.contains("M004") || keys.contains(
                                    "M005"
                                ) ||
                                        keys.contains("M006")

                            if (msgCheck) {

                                try {
                                    //Verify Basic Data
                                    val prettyDataJson = Json {
                                        verifyBasicDataJson(this)
                                    }

                                    // The data element is re-serialised to a string and decoded
                                    // with its own Json settings, separate from the ones used for
                                    // the response body.
                                    val dataString = responseData.services[0].response.data!!.toString()

                                    val verifyData = prettyDataJson.decodeFromString(
                                        AllTaskDetailDto.serializer(), dataString
                                    )

                                    Result.Success(verifyData)
                                } catch (e: JsonConvertException) {
                                    Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    Result.Error(DataError.UNKNOWN.value)
                                }

                            } else {
                                //Return Error
                                Result.Error(responseData.services[0].response.msg[0].getValue(keys.first()))
                            }

                        } else if (responseData.authenticate.status != "success") {
                            Result.Error(DataError.AUTH_STATUS.value)
                        } else if (!responseData.services[0].response.status) {
                            // Takes the text of the first key in the first message map; an empty
                            // message list or map throws, and that exception is not caught here.
                            val keys = responseData.services[0].response.msg[0].keys
                            Result.Error(responseData.services[0].response.msg[0].getValue(keys.first()))
                        } else if (responseData.services[0].response.data == null) {
                            Result.Error(DataError.NULL_DATA.value)
                        } else {
                            // Reached only if the success condition failed while none of the
                            // individual checks above did.
                            Result.Error(DataError.UNKNOWN.value)
                        }
                    } catch (e: JsonConvertException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }

                408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
                429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
                in 500..599 -> Result.Error(DataError.SERVER.value)
                else -> Result.Error(DataError.UNKNOWN.value)
            }
        }
    }

}
