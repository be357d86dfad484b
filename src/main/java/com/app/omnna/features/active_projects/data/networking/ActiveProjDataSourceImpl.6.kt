package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.GetAllAssigneeIdentifier
import com.app.omnna.features.active_projects.data.dto.GetAllAssigneeParam
import com.app.omnna.features.active_projects.data.dto.GetAllAssigneeResponse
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

    /**
     * Reads the stored settings, posts the assignee query over HTTP and maps the
     * answer, or any failure, to a Result.
     */
    override suspend fun getAllAssignee(
        identifier: GetAllAssigneeIdentifier,
        params: GetAllAssigneeParam,
        serviceCall: String
    ): Result<GetAllAssigneeResponse, String> = withContext(Dispatchers.IO) {
        // Reading the preferences happens inside the try, so a failing read is reported like a
        // failing request.
        val response = try {
            // Each setting is read once with first(); later changes to the stored values do not
            // affect this call.
            val baseUrl = prefs.getStringPreference("url").first()
            val apiKey = prefs.getStringPreference("apikey").first()
            val token = prefs.getStringPreference("token").first()
            val userId = prefs.getStringPreference("userid").first()

            val baseModel = BaseModel(
                Authenticate = BaseModel.Authenticate(
                    CompanyAPIKey = apiKey,
                    AuthToken = token,
                    UserId = userId
                ),
                Services = listOf(
                    BaseModel.Service(
                        Service = serviceCall,
                        Identifier = identifier,
                        Parameter = params
                    )
                )
            )

            // Exactly one service is sent, which is why the answer is read only at services[0].
            val jsonString = Json { ignoreUnknownKeys = true }
                .encodeToString(
                    BaseModel.serializer(
                        GetAllAssigneeIdentifier.serializer(),
                        GetAllAssigneeParam.serializer()
                    ),
                    baseModel
                )

            httpClient.post {
                method = HttpMethod.Post
                url(constructUrl(baseUrl))
                setBody(
                    FormDataContent(
                        Parameters.build {
                            append("data", jsonString)
                            // The form carries two fields: the serialized envelope under data, and
                            // a fixed webservicefor value.
                            append("webservicefor", "f5_mobile")
                        }
                    )
                )
            }
        } catch (e: SocketTimeoutException) {
            return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
        } catch (e: UnresolvedAddressException) {
            return@withContext Result.Error(DataError.NO_INTERNET.value)
        } catch (e: Exception) {
            // A caught CancellationException is rethrown here, so cancelling the caller is not
            // turned into an UNKNOWN error result.
            currentCoroutineContext().ensureActive()
            return@withContext Result.Error(DataError.UNKNOWN.value)
        }

        // Statuses from 200 to 299 are parsed as an API envelope; 408, 429 and 500 to 599 get
        // their own errors, and anything else is UNKNOWN.
        when (response.status.value) {
            in 200..299 -> {
                try {
                    val apiResponse = response.body<ApiResponse>()

                    if (apiResponse.authenticate.status == "failed") {
                        // Code E015 is mapped to LOGOUT, distinct from other authentication
                        // failures, whose server message is passed through when present.
                        if (apiResponse.authenticate.error?.code == "E015") {
                            return@withContext Result.Error(DataError.LOGOUT.value)
                        }
                        return@withContext Result.Error(
                            apiResponse.authenticate.error?.message ?: DataError.UNKNOWN.value
                        )
                    } else if (apiResponse.authenticate.status == "success" &&
                        apiResponse.services[0].response.status &&
                        apiResponse.services[0].response.data != null
                    ) {
                        // Only the keys of the first message map are read; an empty msg list would
                        // throw here, outside the inner catch blocks.
                        val responseDataKey =
                            (apiResponse.services[0].response.msg[0]).keys
                        // A first message key other than M003 to M006 means failure even when
                        // status is true and data is present; the text under the first key becomes
                        // the error.
                        if (!responseDataKey.contains("M003") &&
                            !responseDataKey.contains("M004") &&
                            !responseDataKey.contains("M005") &&
                            !responseDataKey.contains("M006")
                        ) {
                            return@withContext Result.Error(
                                (apiResponse.services[0].response.msg[0]).getValue(
                                    responseDataKey.first()
                                )
                            )
                        }
                        try {
                            val json = Json { ignoreUnknownKeys = true }
                            val decodedResponse = json.decodeFromString(
                                GetAllAssigneeResponse.serializer(),
                                apiResponse.services[0].response.data!!.toString()
                            )
                            return@withContext Result.Success(decodedResponse)
                        } catch (e: JsonConvertException) {
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        } catch (e: Exception) {
                            return@withContext Result.Error(DataError.UNKNOWN.value)
                        }
                    } else {
                        // Check which condition failed and return specific error
                        return@withContext when {
                            apiResponse.authenticate.status != "success" -> {
                                Result.Error(DataError.AUTH_STATUS.value)
                            }

                            // Reached only when authentication succeeded, so a false service
                            // status, or a null data field, explains why the success branch was
                            // skipped.
                            apiResponse.services[0].response.status == false -> {
                                val responseDataKey =
                                    (apiResponse.services[0].response.msg[0]).keys
                                Result.Error(
                                    (apiResponse.services[0].response.msg[0]).getValue(
                                        responseDataKey.first()
                                    )
                                )
                            }

                            // Listed after the status check, so NULL_DATA is returned only when
                            // the service status was true.
                            apiResponse.services[0].response.data == null -> Result.Error(DataError.NULL_DATA.value)

                            else -> Result.Error(DataError.UNKNOWN.value)
                        }
                    }
                } catch (e: JsonConvertException) {
                    // Both decode failures of the envelope map to SERIALIZATION; other exceptions
                    // from this block are not caught here.
                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                } catch (e: NoTransformationFoundException) {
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
