package com.app.omnna.features.templates.tasks.data.networking

import com.app.omnna.common.data.model.AllTagsDto
import com.app.omnna.common.data.model.GetAllTagIdentifier
import com.app.omnna.common.data.model.GetAllTagParam
import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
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

    override suspend fun getAllTags(
        serviceCall: String,
        identifier: GetAllTagIdentifier,
        params: GetAllTagParam
    ): Result<List<String>, String> {

        return withContext(Dispatchers.IO) {
            val result = run {
                val response: HttpResponse = try {
                    // Each preference is read once with first(), so later changes do not affect a
                    // request already being built.
                    val url = prefs.getStringPreference("url").first()
                    val apikey = prefs.getStringPreference("apikey").first()
                    val authkey = prefs.getStringPreference("token").first()
                    val userid = prefs.getStringPreference("userid").first()
                    val service = listOf(
                        BaseModel.Service(
                            name = serviceCall,
                            identifier = identifier,
                            param = params
                        )
                    )
                    val data = BaseModel(
                        authenticate = BaseModel.Authenticate(
                            apikey = apikey,
                            authkey = authkey,
                            organizationid = userid
                        ),
                        services = service
                    )
                    // prettyPrint only changes whitespace in the form field; the server receives
                    // the same JSON content either way.
                    val json = Json {
                        ignoreUnknownKeys = true
                        isLenient = true
                        prettyPrint = true
                    }
                    val requestBody = json.encodeToString(
                        BaseModel.serializer(
                            GetAllTagIdentifier.serializer(),
                            GetAllTagParam.serializer()
                        ), data
                    )
                    httpClient.post(constructUrl(url)) {
                        setBody(
                            FormDataContent(
                                formData =
                                io.ktor.http.Parameters.build {
                                    // The payload is sent as form field "data" inside an
                                    // urlencoded body, not as a JSON request body.
                                    append("data", requestBody)
                                    append(
                                        "webservicefor",
                                        "f5_mobile"
                                    )
                                })
                        )
                        // post() already sets POST; this line does not change the request.
                        method = HttpMethod.Post
                    }
                } catch (e: SocketTimeoutException) {
                    return@run Result.Error(DataError.REQUEST_TIMEOUT.value)
                } catch (e: UnresolvedAddressException) {
                    return@run Result.Error(DataError.NO_INTERNET.value)
                } catch (e: Exception) {
                    //verify coroutine is active or not.
                    coroutineContext.ensureActive()
                    return@run Result.Error(DataError.UNKNOWN.value)
                }
                // A non-2xx status is mapped by code alone and the body is never read, so server
                // error text is lost for 408, 429, 5xx and others.
                when (response.status.value) {
                    in 200..299 -> {
                        try {
                            val credentials: ApiResponse = response.body()
                            // Authentication failure is checked before any service result, so a
                            // failed login wins even when a service block is present.
                            if (credentials.authenticate.status == "failed") {
                                // Code E015 is the one authentication error turned into a logout
                                // signal; every other failure passes the server message through,
                                // or UNKNOWN when it has none.
                                if (credentials.authenticate.error?.code == "E015") {
                                    Result.Error(DataError.LOGOUT.value)
                                } else {
                                    Result.Error(
                                        credentials.authenticate.error?.message ?: DataError.UNKNOWN.value
                                    )
                                }
                            } else if (credentials.authenticate.status == "success" && credentials.services[0].response.status && credentials.services[0].response.data != null) {
                                val msg = credentials.services[0].response.msg[0]
                                val keys = msg.keys

                                // A success status is not enough: the first message map must hold
                                // one of M003 to M006, otherwise the first message text is
                                // returned as the error.
                                if (!keys.contains("M003") and !keys.contains("M004") and !keys.contains(
                                        "M005"
                                    ) and !keys.contains("M006")
                                ) {
                                    //here, the respective error message which corresponds to the service response will be shown.
                                    Result.Error(msg.getValue(keys.first()))
                                } else {
                                    try {
                                        //parse raw response into valid json
                                        val verifyJson = Json {
                                            ignoreUnknownKeys = true
                                        }

                                        // Already null-checked in the branch condition; the throw
                                        // only narrows the type and would land in the generic
                                        // catch as UNKNOWN.
                                        val raw = credentials.services[0].response.data
                                            ?: throw NullPointerException()

                                        // The data element is re-encoded to text and decoded again
                                        // as AllTagsDto, with unknown keys ignored so extra server
                                        // fields do not fail the parse.
                                        val serialisedResponses = verifyJson.decodeFromString<AllTagsDto>(raw.toString())

                                        Result.Success(serialisedResponses)
                                    } catch (e: JsonConvertException) {
                                        Result.Error(DataError.SERIALIZATION.value)
                                    } catch (e: Exception) {
                                        Result.Error(DataError.UNKNOWN.value)
                                    }
                                }
                            } else if (credentials.authenticate.status != "success") {
                                Result.Error(DataError.AUTH_STATUS.value)
                            } else if (!credentials.services[0].response.status) {
                                val msg = credentials.services[0].response.msg[0]
                                val keys = msg.keys
                                Result.Error(msg.getValue(keys.first()))
                            } else if (credentials.services[0].response.data == null) {
                                Result.Error(DataError.NULL_DATA.value)
                            } else {
                                Result.Error(DataError.UNKNOWN.value)
                            }
                        } catch (e: JsonConvertException) {
                            Result.Error(DataError.SERIALIZATION.value)
                        } catch (e: NoTransformationFoundException) {
                            Result.Error(DataError.SERIALIZATION.value)
                        }
                    }

                    408 -> {
                        Result.Error(DataError.REQUEST_TIMEOUT.value)
                    }
                    429 -> {
                        Result.Error(DataError.TOO_MANY_REQUESTS.value)
                    }
                    in 500..599 -> {
                        Result.Error(DataError.SERVER.value)
                    }
                    else -> {
                        Result.Error(DataError.UNKNOWN.value)
                    }
                }
            }

            // Tag objects are reduced to their tag strings only here, after every error path has
            // been collapsed into result; an empty tag list gives an empty success list.
            when(result){
                is Result.Error -> {
                    Result.Error(result.error)
                }

                is Result.Success -> {
                     Result.Success(result.data.tagList.map{
                        it.tag
                    })
                }
            }
        }

    }

}
