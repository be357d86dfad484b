package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.common.data.model.AllTagsDto
import com.app.omnna.common.data.model.GetAllTagIdentifier
import com.app.omnna.common.data.model.GetAllTagParam
import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.dto.createBaseModelJson
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.data.utils.verifyBasicDataJson
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.map
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class ActiveProjDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs : AppPreferences
) : ActiveProjDataSource {

    override suspend fun getAllTags(
        serviceCall: String,
        identifier: GetAllTagIdentifier,
        params: GetAllTagParam
    ): Result<List<String>, String> {
        // Preference reads, the POST and response decoding all run on the IO dispatcher. Every
        // error path returns a String message, while success yields AllTagsDto, which the map on
        // the closing line turns into tag names.
        return withContext(Dispatchers.IO) {
            val response = try {

                // Each preference is read once with first(), giving a snapshot of the stored
                // credentials and URL for this one request.
                val deploy_url = prefs.getStringPreference("url").first()
                val apikey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userid = prefs.getStringPreference("userid").first()

                val baseModel = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apikey,
                        token = token,
                        userid = userid
                    ),
                    services = listOf(
                        BaseModel.Service(
                            servicecall = serviceCall,
                            identifier = identifier,
                            params = params
                        )
                    )
                )

                // The generic BaseModel needs its identifier and param serializers supplied
                // explicitly, so the identifier and params are encoded with their concrete types.
                val jsonString = createBaseModelJson.encodeToString(
                    BaseModel.serializer(
                        GetAllTagIdentifier.serializer(),
                        GetAllTagParam.serializer()
                    ),
                    baseModel
                )


                // The JSON goes as a form field named "data" inside form-encoded content, not as a
                // JSON body. "webservicefor" is sent with every call.
                httpClient.post(constructUrl(deploy_url)) {
                    setBody(
                        FormDataContent(
                            Parameters.build {
                                append("data", jsonString)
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
                // Every other exception is folded into UNKNOWN, including CancellationException,
                // so this rethrows when the coroutine was cancelled instead of reporting
                // cancellation as a failed request.
                currentCoroutineContext().ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // The HTTP status is checked before the body is read. Only a 2xx response is parsed.
            // Every other code maps straight to a DataError without reading the body.
            when (response.status.value) {
                in 200..299 -> {
                    try {
                        val res = response.body<ApiResponse>()

                        if (res.authenticate.status == "failed") {
                            // E015 is the one authentication error code mapped to LOGOUT. Any
                            // other failure passes the server message through, or UNKNOWN when no
                            // error is given.
                            if (res.authenticate.error?.code == "E015") {
                                return@withContext Result.Error(DataError.LOGOUT.value)
                            } else {
                                return@withContext Result.Error(
                                    res.authenticate.error?.message ?: DataError.UNKNOWN.value
                                )
                            }
                        } else if (res.authenticate.status != "success") {
                            // Any status other than "failed" or "success", including an unexpected
                            // value, is treated as an authentication-state error rather than read
                            // as success.
                            return@withContext Result.Error(DataError.AUTH_STATUS.value)
                        } else {
                            // Only the first service is read, matching the single service sent in
                            // the request. An empty services list throws here, outside the caught
                            // exception types.
                            var service = res.services.get(0)
                            var serviceResponse = service.response
                            var data = serviceResponse.data

                            if (serviceResponse.status && data != null) {
                                var errorKeys = serviceResponse.msg.get(0).keys
                                // Only these message keys allow the data to be decoded; any other key carries an error
                                if (errorKeys.contains("M003") || errorKeys.contains("M004") || errorKeys.contains(
                                        "M005"
                                    ) || errorKeys.contains("M006")
                                ) {
                                    // Only the decode is guarded here: the JSON text of data is
                                    // parsed into AllTagsDto, and any failure becomes
                                    // SERIALIZATION or UNKNOWN rather than escaping.
                                    return@withContext try {
                                        val dto =
                                            verifyBasicDataJson.decodeFromString<AllTagsDto>(
                                                AllTagsDto.serializer(),
                                                data.toString()
                                            )
                                        Result.Success(dto)
                                    } catch (e: JsonConvertException) {
                                        Result.Error(DataError.SERIALIZATION.value)
                                    } catch (e: Exception) {
                                        Result.Error(DataError.UNKNOWN.value)
                                    }
                                } else {
                                    // With no allowed key present, the text stored under the first
                                    // key of the first message becomes the error. An empty msg
                                    // list or empty map throws here and is not caught by the
                                    // handlers below.
                                    return@withContext Result.Error(
                                        serviceResponse.msg.get(0).getValue(
                                            errorKeys.first()
                                        )
                                    )
                                }
                            } else {
                                // Order matters: a false status returns the server message even
                                // when data is present, and NULL_DATA is reported only when the
                                // status is true.
                                if (!serviceResponse.status) {
                                    var errorKeys = serviceResponse.msg.get(0).keys
                                    return@withContext Result.Error(
                                        serviceResponse.msg.get(0).getValue(
                                            errorKeys.first()
                                        )
                                    )
                                } else if (data == null) {
                                    return@withContext Result.Error(DataError.NULL_DATA.value)
                                } else {
                                    return@withContext Result.Error(DataError.UNKNOWN.value)
                                }
                            }
                        }
                    } catch (e: JsonConvertException) {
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
        }.map { it.tagList.map{it.tag} }

    }
}
