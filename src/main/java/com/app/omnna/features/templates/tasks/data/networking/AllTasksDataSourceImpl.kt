package com.app.omnna.features.templates.tasks.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.dto.Service
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.tasks.data.dto.AllTasksIdentifier
import com.app.omnna.features.templates.tasks.data.dto.AllTasksParam
import com.app.omnna.features.templates.tasks.data.dto.AllTasksResponseData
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
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

class AllTasksDataSourceImpl(
    private val httpClient: HttpClient,
    private val prefs: AppPreferences
) : AllTasksDataSource {
    override suspend fun getAllTasks(
        identifier: AllTasksIdentifier,
        params: AllTasksParam,
        serviceCall: String
    ): Result<AllTasksResponseData, String> {
        // Preference reads and network I/O run on the IO dispatcher. Every outcome returns as a
        // Result rather than a thrown exception, except cancellation.
        return withContext(Dispatchers.IO) {
            // Only building and sending the request is guarded by the network error handling
            val response = try {
                // Each preference flow is read once with first(), taking its current value at the
                // time of the call.
                val apiUrl:String = prefs.getStringPreference("url").first()
                val apiKey:String = prefs.getStringPreference("apikey").first()
                val apiToken:String = prefs.getStringPreference("token").first()
                val apiUserId:String = prefs.getStringPreference("userid").first()
                val requestModel = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apiKey,
                        token = apiToken,
                        userid = apiUserId
                    ),
                    services = listOf(
                        BaseModel.Service(
                            name = serviceCall,
                            identifier = identifier,
                            params = params
                        )
                    )
                )
                // With encodeDefaults enabled, fields left at their default values are still
                // written, so the server receives every field.
                val formParams = Json {
                    encodeDefaults = true
                }.encodeToString(
                    BaseModel.serializer(AllTasksIdentifier.serializer(), AllTasksParam.serializer()),
                    requestModel
                )
                val url = constructUrl(apiUrl)
                httpClient.post {
                    method = HttpMethod.Post
                    url(urlString = url)
                    // The JSON request is sent as form field "data", next to a fixed
                    // "webservicefor" field, in a form-encoded POST body.
                    setBody(FormDataContent(Parameters.build {
                        append(name = "data", value = formParams)
                        append(name = "webservicefor", value = "f5_mobile")
                    }))
                }
            } catch (e: SocketTimeoutException) {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (_: UnresolvedAddressException) {
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Rethrows if the coroutine was cancelled, so cancellation propagates instead of
                // becoming an UNKNOWN error result.
                ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // Only 2xx responses are parsed. A 429, 408 or 5xx maps to its own error, and any
            // other status maps to UNKNOWN.
            when (response.status.value) {
                in 200..299 -> {
                    val result = try {
                        // Both a malformed body and a missing converter for the body are reported
                        // as SERIALIZATION.
                        response.body<ApiResponse>()
                    } catch (e: JsonConvertException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    }

                    // A "failed" status is handled before the service entry is read. E015 is
                    // reported as LOGOUT and any other code uses the server's message, falling
                    // back to UNKNOWN.
                    if (result.authenticate.status == "failed") {
                        result.authenticate.error?.let {
                            if (it.code == "E015") {
                                return@withContext Result.Error(DataError.LOGOUT.value)
                            }
                        }
                        return@withContext Result.Error(
                            result.authenticate.error?.message
                                ?: DataError.UNKNOWN.value
                        )
                    }
                    // Only the first service entry is read, which matches the single service sent
                    // in the request.
                    val dResponse: Service = (result.services as List<*>)[0] as Service
                    // The branch order matters. Each later branch is reached only after the full
                    // success condition above has failed, so it sees just one failing part of that
                    // condition.
                    return@withContext when {
                        result.authenticate.status == "success"
                                && (dResponse.response.status)
                                && (dResponse.response.data != null) -> {
                            // Only the first message map is checked, and its first key decides the
                            // outcome.
                            val n: Map<String, String> =
                                dResponse.response.msg.first() as Map<String, String>
                            val keys: Set<String> = n.keys
                            // Data is decoded only when one of these message keys is present. Any
                            // other key returns that key's message text as the error.
                            if (keys.contains("M003") ||
                                keys.contains("M004") ||
                                keys.contains("M005") ||
                                keys.contains("M006")
                            ) {
                                try {
                                    // Unknown keys in the payload are ignored, so extra server
                                    // fields don't fail decoding into AllTasksResponseData.
                                    val resultData = Json {
                                        ignoreUnknownKeys = true
                                    }.decodeFromString(
                                        AllTasksResponseData.serializer(),
                                        dResponse.response.data!!.toString()
                                    )
                                    Result.Success(data = resultData)
                                } catch (e: JsonConvertException) {
                                    Result.Error(error = DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    Result.Error(error = DataError.UNKNOWN.value)
                                }
                            } else {
                                Result.Error(error = n.getValue(keys.first()))
                            }
                        }

                        // Any status other than "success" reaches this point, except "failed",
                        // which returned earlier.
                        result.authenticate.status != "success" -> {
                            Result.Error(error = DataError.AUTH_STATUS.value)
                        }

                        // The auth status is "success" here, so the service itself reported
                        // failure. Its first message becomes the error text.
                        !dResponse.response.status -> {
                            val n: Map<String, String> =
                                dResponse.response.msg.first() as Map<String, String>
                            val keys: Set<String> = n.keys
                            Result.Error(error = n.getValue(keys.first()))
                        }

                        dResponse.response.data == null -> {
                            Result.Error(error = DataError.NULL_DATA.value)
                        }

                        else -> {
                            Result.Error(error = DataError.UNKNOWN.value)
                        }
                    }
                }

                429 -> {
                    Result.Error(DataError.TOO_MANY_REQUESTS.value)
                }

                408 -> {
                    Result.Error(DataError.REQUEST_TIMEOUT.value)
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

    override suspend fun getSearchResult(
        identifier: com.app.omnna.features.templates.tasks.data.dto.search.AllTasksIdentifier,
        params: com.app.omnna.features.templates.tasks.data.dto.search.AllTasksParam,
        serviceCall: String
    ): Result<com.app.omnna.features.templates.tasks.data.dto.search.AllTasksResponseData, String> {
        return withContext(Dispatchers.IO) {
            // Unlike getAllTasks, this try covers the whole exchange. Exceptions from casts,
            // lookups or parsing end up in the final catch and return Result.Error with the
            // exception message.
            try {
                // Each preference flow is read once with first(), taking its current value at the
                // time of the call.
                val apiUrl:String = prefs.getStringPreference("url").first()
                val apiKey:String = prefs.getStringPreference("apikey").first()
                val apiToken:String = prefs.getStringPreference("token").first()
                val apiUserId:String = prefs.getStringPreference("userid").first()
                val requestModel = com.app.omnna.features.templates.tasks.data.dto.search.BaseModel(
                    authenticate = com.app.omnna.features.templates.tasks.data.dto.search.Authenticate(
                        apikey = apiKey,
                        token = apiToken,
                        userid = apiUserId
                    ),
                    services = listOf(
                        com.app.omnna.features.templates.tasks.data.dto.search.Service(
                            name = serviceCall,
                            identifier = identifier,
                            params = params
                        )
                    )
                )
                // With encodeDefaults enabled, fields left at their default values are still
                // written, so the server receives every field.
                val formParams = Json {
                    encodeDefaults = true
                }.encodeToString(
                    com.app.omnna.features.templates.tasks.data.dto.search.BaseModel.serializer(
                        com.app.omnna.features.templates.tasks.data.dto.search.AllTasksIdentifier.serializer(),
                        com.app.omnna.features.templates.tasks.data.dto.search.AllTasksParam.serializer()
                    ),
                    requestModel
                )
                val url = constructUrl(apiUrl)
                val response = httpClient.post {
                    method = HttpMethod.Post
                    url(urlString = url)
                    // The JSON request is sent as form field "data", next to a fixed
                    // "webservicefor" field, in a form-encoded POST body.
                    setBody(FormDataContent(Parameters.build {
                        append(name = "data", value = formParams)
                        append(name = "webservicefor", value = "f5_mobile")
                    }))
                }

                // Only 2xx responses are parsed. A 429, 408 or 5xx maps to its own error, and any
                // other status maps to UNKNOWN.
                when (response.status.value) {
                    in 200..299 -> {
                        val result = try {
                            // Both a malformed body and a missing converter for the body are
                            // reported as SERIALIZATION.
                            response.body<ApiResponse>()
                        } catch (e: JsonConvertException) {
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        } catch (e: NoTransformationFoundException) {
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        }

                        // A "failed" status is handled before the service entry is read. E015 is
                        // reported as LOGOUT and any other code uses the server's message, falling
                        // back to UNKNOWN.
                        if (result.authenticate.status == "failed") {
                            result.authenticate.error?.let {
                                if (it.code == "E015") {
                                    return@withContext Result.Error(DataError.LOGOUT.value)
                                }
                            }
                            return@withContext Result.Error(
                                result.authenticate.error?.message
                                    ?: DataError.UNKNOWN.value
                            )
                        }
                        // Only the first service entry is read, which matches the single service
                        // sent in the request.
                        val dResponse: Service = (result.services as List<*>)[0] as Service
                        // The branch order matters. Each later branch is reached only after the
                        // full success condition above has failed, so it sees just one failing
                        // part of that condition.
                        return@withContext when {
                            result.authenticate.status == "success"
                                    && (dResponse.response.status)
                                    && (dResponse.response.data != null) -> {
                                val n: Map<String, String> =
                                    dResponse.response.msg.first() as Map<String, String>
                                val keys: Set<String> = n.keys
                                // Data is decoded only when one of these message keys is present.
                                // Any other key returns that key's message text as the error.
                                if (keys.contains("M003") ||
                                    keys.contains("M004") ||
                                    keys.contains("M005") ||
                                    keys.contains("M006")
                                ) {
                                    try {
                                        // Unknown keys in the payload are ignored, so extra server
                                        // fields don't fail decoding into AllTasksResponseData.
                                        val resultData = Json {
                                            ignoreUnknownKeys = true
                                        }.decodeFromString(
                                            com.app.omnna.features.templates.tasks.data.dto.search.AllTasksResponseData.serializer(),
                                            if (dResponse.response.data != null) dResponse.response.data.toString() else ""
                                        )
                                        Result.Success(data = resultData)
                                    } catch (e: JsonConvertException) {
                                        Result.Error(error = DataError.SERIALIZATION.value)
                                    } catch (e: Exception) {
                                        Result.Error(error = DataError.UNKNOWN.value)
                                    }
                                } else {
                                    Result.Error(error = n[keys.first()]!!)
                                }
                            }

                            // Any status other than "success" reaches this point, except "failed",
                            // which returned earlier.
                            result.authenticate.status != "success" -> {
                                Result.Error(error = DataError.AUTH_STATUS.value)
                            }

                            // The auth status is "success" here, so the service itself reported
                            // failure. Its first message becomes the error text.
                            !dResponse.response.status -> {
                                val n: Map<String, String> =
                                    dResponse.response.msg.first() as Map<String, String>
                                val keys: Set<String> = n.keys
                                Result.Error(error = n[keys.first()]!!)
                            }

                            dResponse.response.data == null -> {
                                Result.Error(error = DataError.NULL_DATA.value)
                            }

                            else -> {
                                Result.Error(error = DataError.UNKNOWN.value)
                            }
                        }
                    }

                    429 -> {
                        Result.Error(DataError.TOO_MANY_REQUESTS.value)
                    }

                    408 -> {
                        Result.Error(DataError.REQUEST_TIMEOUT.value)
                    }

                    in 500..599 -> {
                        Result.Error(DataError.SERVER.value)
                    }

                    else -> {
                        Result.Error(DataError.UNKNOWN.value)
                    }
                }
            } catch (e: SocketTimeoutException) {
                Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (_: UnresolvedAddressException) {
                Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Rethrows if the coroutine was cancelled. Otherwise any failure, including one in
                // the parsing steps inside this try, becomes an error carrying the exception
                // message.
                ensureActive()
                Result.Error(e.message ?: DataError.UNKNOWN.value)
            }
        }
    }

}
