/*
 * Sends each active-project request to a single form-post web service and turns the reply into a
 * Result holding either a decoded response or an error string. Every method runs on
 * Dispatchers.IO, reads the stored url, apikey, token and userid preferences, and wraps them with
 * the caller's service name, identifier and params in a BaseModel envelope that holds one service.
 * It encodes that envelope as JSON and posts it as the form field data, next to webservicefor set
 * to f5_mobile. Transport exceptions become DataError strings, and the HTTP status picks a branch.
 * A 2xx body is read as an ApiResponse, and its authenticate block and first service entry decide
 * between an error string and decoding the service data. The class keeps no state of its own
 * beyond the injected HttpClient and AppPreferences, so the methods have no required call order.
 */
package com.app.omnna.features.active_projects.data.networking

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.dto.ApiResponse
import com.app.omnna.core.data.dto.BaseModel
import com.app.omnna.core.data.utils.constructUrl
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.data.dto.ActProjRequestIdentifier
import com.app.omnna.features.active_projects.data.dto.ActProjRequestParam
import com.app.omnna.features.active_projects.data.dto.ActProjResponseData
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.serialization.JsonConvertException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import com.app.omnna.features.active_projects.data.dto.ProjTaskListIdentifier
import com.app.omnna.features.active_projects.data.dto.ProjTaskListParam
import com.app.omnna.features.active_projects.data.dto.ProjTaskListResponseData
import io.ktor.client.request.preparePost
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import com.app.omnna.features.active_projects.data.dto.TaskFilterIdentifier
import com.app.omnna.features.active_projects.data.dto.TaskFilterParam
import com.app.omnna.features.active_projects.data.dto.TaskFilterResponse
import io.ktor.client.request.forms.submitForm
import com.app.omnna.features.active_projects.data.dto.CheckListResponseData
import com.app.omnna.features.active_projects.data.dto.ProjCheckListIdentifier
import com.app.omnna.features.active_projects.data.dto.ProjCheckListParam
import com.app.omnna.core.data.dto.createBaseModel
import com.app.omnna.core.data.utils.verifyBasicData
import com.app.omnna.features.active_projects.data.dto.SaveProjCheckIdentifier
import com.app.omnna.features.active_projects.data.dto.SaveProjCheckParam
import com.app.omnna.features.active_projects.data.dto.SaveProjCheckResponseData
import io.ktor.client.request.post
import com.app.omnna.features.active_projects.data.dto.GetAllAssigneeIdentifier
import com.app.omnna.features.active_projects.data.dto.GetAllAssigneeParam
import com.app.omnna.features.active_projects.data.dto.GetAllAssigneeResponse
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistIdentifier
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistParam
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistResponse
import com.app.omnna.features.active_projects.data.dto.GetTaskDetailIdentifier
import com.app.omnna.features.active_projects.data.dto.GetTaskDetailParam
import com.app.omnna.features.active_projects.data.dto.GetTaskDetailResponse
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import com.app.omnna.features.active_projects.data.dto.GetProjectRolesIdentifier
import com.app.omnna.features.active_projects.data.dto.GetProjectRolesParam
import com.app.omnna.features.active_projects.data.dto.GetProjectRolesResponse
import kotlinx.serialization.encodeToString
import com.app.omnna.features.active_projects.data.dto.UpdateProjectTaskIdentifier
import com.app.omnna.features.active_projects.data.dto.UpdateProjectTaskParam
import com.app.omnna.features.active_projects.data.dto.UpdateProjectTaskResponse
import com.app.omnna.features.active_projects.data.dto.CreateProjectTaskIdentifier
import com.app.omnna.features.active_projects.data.dto.CreateProjectTaskParam
import com.app.omnna.features.active_projects.data.dto.CreateProjectTaskResponse
import com.app.omnna.common.data.model.AllTagsDto
import com.app.omnna.common.data.model.GetAllTagIdentifier
import com.app.omnna.common.data.model.GetAllTagParam
import com.app.omnna.core.data.dto.createBaseModelJson
import com.app.omnna.core.data.utils.verifyBasicDataJson
import com.app.omnna.core.domain.map
import com.app.omnna.features.active_projects.data.dto.DeleteTaskIdentifier
import com.app.omnna.features.active_projects.data.dto.DeleteTaskParam
import com.app.omnna.features.active_projects.data.dto.DeleteTaskResponse
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistsIdentifier
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistsParam
import com.app.omnna.features.active_projects.data.dto.UpdateTaskChecklistsResponse
import com.app.omnna.features.active_projects.data.dto.StartCompleteTaskIdentifier
import com.app.omnna.features.active_projects.data.dto.StartCompleteTaskParam
import com.app.omnna.features.active_projects.data.dto.StartCompleteTaskResponse

// Fetches the active projects over the network: reads the saved settings,
// posts the request form, and maps the response or any failure to a Result.
class ActiveProjDataSourceImpl(
    private val httpClient: HttpClient, private val prefs: AppPreferences
) : ActiveProjDataSource {

    /**
     * The result is either ActProjResponseData or a String error, which is a DataError value or
     * message text sent by the server. serviceCall is placed unchanged into the call field of the
     * one service in the envelope, next to identifier and params.
     */
    override suspend fun getActiveProjects(
        identifier: ActProjRequestIdentifier,
        params: ActProjRequestParam,
        serviceCall: String
    ): Result<ActProjResponseData, String> {

        // The preference reads, the request and the parsing all run inside
        // withContext(Dispatchers.IO), which keeps blocking work off the caller's dispatcher. Each
        // return@withContext ends this block early with a Result, and that Result becomes the
        // function's return value.
        return withContext(Dispatchers.IO) {

            // The try gives a response only when reading settings, encoding and sending all
            // succeed. Each catch returns an error Result instead, so the code after the try
            // always has an HttpResponse to inspect.
            val response: HttpResponse = try {
                // first() takes the current value of each preference Flow and stops collecting.
                // Each setting is therefore read once per call, and the four reads run one after
                // another before anything is sent.
                val url = prefs.getStringPreference("url").first()
                val apikey = prefs.getStringPreference("apikey").first()
                val tokenID = prefs.getStringPreference("token").first()
                val userid = prefs.getStringPreference("userid").first()

                //JSON Obj
                val model: BaseModel<ActProjRequestIdentifier, ActProjRequestParam> = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        token = tokenID,
                        currentUser = userid,
                        apikey = apikey
                    ),
                    services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params
                        )
                    )
                )

                // createBaseModelJson is a JsonBuilder configuration applied on the builder
                // receiver. getTaskFilterData, getCheckList, getAllTags and updateTaskStatus use
                // the same configuration, so their envelopes are written under the same rules.
                val json = Json { createBaseModelJson() }
                // BaseModel is generic, so its serializer is built from the identifier and param
                // serializers of this call. The JSON text produced here is exactly what the server
                // receives in the data form field.
                val jsonString = json.encodeToString(
                    BaseModel.serializer(
                        ActProjRequestIdentifier.serializer(),
                        ActProjRequestParam.serializer()
                    ), model
                )

                // The address comes from the stored url preference through constructUrl on every
                // call, so changing that preference redirects the next request without a new
                // client.
                val urlString = constructUrl(url)

                // Prepare the form data
                val formData = Parameters.build {
                    // The whole envelope travels as one URL-encoded form field named data rather
                    // than as a JSON request body. Every method in this class adds webservicefor
                    // with the fixed value f5_mobile next to it.
                    append("data", jsonString)
                    append("webservicefor", "f5_mobile")
                }

                // Execute the POST request with form data
                httpClient.prepareRequest {
                    method = HttpMethod.Post
                    url(urlString)
                    // FormDataContent encodes the parameters as application/x-www-form-urlencoded,
                    // so the JSON text in data is percent-encoded on the wire.
                    setBody(FormDataContent(formData = formData))
                    method = HttpMethod.Post
                }.execute()
            } catch (e: SocketTimeoutException) {
                // A socket timeout gives REQUEST_TIMEOUT, the same error an HTTP 408 produces in
                // the status switch below, so callers cannot tell the two apart.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                // An address that cannot be resolved is reported as NO_INTERNET rather than as a
                // server error.
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // catch (e: Exception) also catches CancellationException. ensureActive rethrows
                // when this coroutine has been cancelled, so cancellation still propagates, and
                // only the remaining failures are reported as UNKNOWN.
                currentCoroutineContext().ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // The switch runs on the numeric status. 200 to 299 parses the body, 500 to 599 gives
            // SERVER, 408 and 429 get their own errors, and anything else gives UNKNOWN. For
            // example, 503 becomes SERVER and 404 becomes UNKNOWN.
            return@withContext when (response.status.value) {
                in 200..299 -> {
                    try {
                        // body() converts the response through the client's configured content
                        // transformation. A body that cannot be turned into ApiResponse raises
                        // JsonConvertException or NoTransformationFoundException, and both are
                        // caught at the end of this branch as SERIALIZATION.
                        val apiResponse: ApiResponse = response.body()

                        // The arms of this when are tried in order. An explicit failed
                        // authentication comes first, then the single success path, then fallbacks
                        // that show which part of the success condition was missing.
                        when {
                            // status is compared as a plain string, so only the exact value failed
                            // enters this arm. Any other value that is not success is reported
                            // later as AUTH_STATUS.
                            apiResponse.authenticate.status == "failed" -> {
                                // E015 signs the user out
                                val authError = apiResponse.authenticate.error
                                if (authError?.code == "E015") {
                                    Result.Error(DataError.LOGOUT.value)
                                } else {
                                    // For any error code other than E015, the server's own error
                                    // message is passed to the caller. UNKNOWN is used when the
                                    // error block or its message is null.
                                    Result.Error(
                                        apiResponse.authenticate.error?.message
                                            ?: DataError.UNKNOWN.value
                                    )
                                }
                            }

                            // This arm needs all three parts: the authentication status is
                            // success, the first service status is true, and its data is non-null.
                            // services[0] and msg[0] expect the reply to hold at least one service
                            // and one message map, and only those first entries are read.
                            apiResponse.authenticate.status == "success" && apiResponse.services[0].response.status && apiResponse.services[0].response.data != null -> {

                                // The keys of the first message map decide whether the data is
                                // decoded, and its values are the texts reported back as errors.
                                val msgKeys =
                                    apiResponse.services[0].response.msg[0].keys

                                when {
                                    // M003, M004, M005, M006
                                    msgKeys.contains("M003") || msgKeys.contains("M004") || msgKeys.contains(
                                        "M005"
                                    ) || msgKeys.contains("M006") -> {
                                        // Any one of the four keys is enough, even if the map also
                                        // holds other keys. For example, a map with keys M004 and
                                        // another code still decodes the data.
                                        try {
                                            // The data JsonElement is printed back to JSON text
                                            // with toString and parsed again under
                                            // verifyBasicDataJson. The settings for reading
                                            // ActProjResponseData therefore come from that
                                            // configuration and not from whatever read the
                                            // ApiResponse body.
                                            val decodeJson = Json { verifyBasicDataJson() }
                                            val responseData =
                                                decodeJson.decodeFromString<ActProjResponseData>(
                                                    apiResponse.services[0].response.data!!.toString()
                                                )
                                            return@withContext Result.Success(
                                                responseData
                                            )
                                        } catch (e: SerializationException) {
                                            // A SerializationException while decoding the inner
                                            // data gives SERIALIZATION. The next catch turns any
                                            // other exception from this decode into UNKNOWN.
                                            return@withContext Result.Error(
                                                DataError.SERIALIZATION.value
                                            )
                                        } catch (e: Exception) {
                                            return@withContext Result.Error(
                                                DataError.UNKNOWN.value
                                            )
                                        }
                                    }

                                    else -> {
                                        // With none of the four keys, the text stored under the
                                        // first key is the error. For example, a first message map
                                        // whose only entry maps some key to Project closed yields
                                        // Error(Project closed).
                                        return@withContext Result.Error(apiResponse.services[0].response.msg[0].getValue(msgKeys.first()))
                                    }
                                }

                            }

                            // This arm is reached when the authentication status is neither failed
                            // nor success, for example pending, and it gives AUTH_STATUS.
                            apiResponse.authenticate.status != "success" -> {
                                return@withContext Result.Error(DataError.AUTH_STATUS.value)
                            }

                            !apiResponse.services[0].response.status -> {
                                // Authentication succeeded but the service reported failure, so
                                // the server's first message text is returned instead of a fixed
                                // DataError.
                                return@withContext Result.Error(apiResponse.services[0].response.msg[0].getValue(apiResponse.services[0].response.msg[0].keys.first()))
                            }

                            apiResponse.services[0].response.data == null -> {
                                // Authentication and the service status both succeeded, but no
                                // data came back, which gives NULL_DATA.
                                return@withContext Result.Error(DataError.NULL_DATA.value)
                            }

                            else -> {
                                return@withContext Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } catch (e: JsonConvertException) {
                        // Only failures in converting the outer ApiResponse reach these catches,
                        // because decoding of the inner data has its own catches above.
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }

                in 500..599 -> Result.Error(DataError.SERVER.value)
                // A 408 reply maps to the same REQUEST_TIMEOUT as a socket timeout, and 429 maps
                // to TOO_MANY_REQUESTS. Every other 4xx code reaches the else arm as UNKNOWN.
                HttpStatusCode.RequestTimeout.value -> Result.Error(DataError.REQUEST_TIMEOUT.value)
                HttpStatusCode.TooManyRequests.value -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
                else -> Result.Error(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Returns ProjTaskListResponseData or an error string. Both the envelope encoding and the data
     * decoding here use Json with ignoreUnknownKeys rather than the shared builder configurations.
     */
    override suspend fun getTaskList(identifier: ProjTaskListIdentifier, params: ProjTaskListParam, serviceCall: String): Result<ProjTaskListResponseData, String> {
        return withContext(Dispatchers.IO){
            // response holds the HttpResponse from execute(), and each catch below leaves
            // withContext with an error Result instead.
            val response = try {
                // The four settings are read again on each call, so a token changed after a
                // previous call is used by the next one.
                val url = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()
                // Authenticate gets positional arguments here, so their order must match the
                // parameter order of BaseModel.Authenticate. The named form used in most other
                // methods does not depend on that order.
                val model = BaseModel(
                    authenticate = BaseModel.Authenticate(apiKey, token, userId),
                    services = listOf(BaseModel.Service(call = serviceCall, identifier = identifier, params = params))
                )

                val format = Json { ignoreUnknownKeys = true }
                // The envelope is encoded with a BaseModel serializer built from this method's
                // identifier and param serializers.
                val data = format.encodeToString(BaseModel.serializer(ProjTaskListIdentifier.serializer(), ProjTaskListParam.serializer()), model)

                val finalURL = url.constructUrl()

                // preparePost returns an HttpStatement. Nothing is sent until execute() is called
                // after the block, and execute() returns the HttpResponse.
                httpClient.preparePost(
                    urlString = finalURL
                ) {
                    method = HttpMethod.Post
                    // The form has the same two fields as every other method: the encoded envelope
                    // under data and the fixed webservicefor value.
                    setBody(FormDataContent(Parameters.build {
                        append("data", data)
                        append("webservicefor", "f5_mobile")
                    }))
                }.execute()
            } catch (e: SocketTimeoutException){
                // A socket timeout during reading, sending or waiting is reported as
                // REQUEST_TIMEOUT.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException){
                // A host that cannot be resolved is reported as NO_INTERNET.
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception){
                // Let cancellation propagate instead of reporting it as an error
                currentCoroutineContext().ensureActive()
                // Any other failure becomes UNKNOWN, but only after the ensureActive check above
                // has rethrown if the coroutine was cancelled.
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }


            // All 4xx codes are grouped here, and 408 and 429 are picked out inside that group.
            // Each code ends with the same result as in the flat switches of the other methods,
            // for example 404 gives UNKNOWN and 429 gives TOO_MANY_REQUESTS.
            when(response.status.value){
                in 200..299 -> {
                    try {
                        // The envelope reply is parsed into ApiResponse. A conversion failure here
                        // is caught at the end of this branch as SERIALIZATION.
                        val apiResponse = response.body<ApiResponse>()
                        // The if-else chain is one expression, so the Result of whichever branch
                        // matches is returned by this single return@withContext.
                        return@withContext if (apiResponse.authenticate.status == "failed"){
                            // E015 is tested before the message fallback, so that code always
                            // yields LOGOUT even when the server also sends an error message.
                            if (apiResponse.authenticate.error?.code == "E015"){
                                Result.Error(DataError.LOGOUT.value)
                            } else {
                                Result.Error(apiResponse.authenticate.error?.message ?: DataError.UNKNOWN.value)
                            }
                        } else if (apiResponse.authenticate.status == "success" && apiResponse.services[0].response.status && apiResponse.services[0].response.data != null){
                            // Only the first message map of the first service is examined, and its
                            // keys decide between decoding and returning an error text.
                            val msgKeys = apiResponse.services[0].response.msg[0].keys
                            when {
                                // If any of the four keys is present, the data is decoded.
                                // Otherwise the first message text is returned, as in the else arm
                                // below.
                                msgKeys.contains("M003") || msgKeys.contains("M004") || msgKeys.contains("M005") || msgKeys.contains("M006") -> {
                                    try {
                                        val format = Json { ignoreUnknownKeys = true }
                                        // services[0] is a function call, so the null check above
                                        // cannot smart-cast data, and the !! restates that check.
                                        val values: JsonElement = apiResponse.services[0].response.data!!
                                        // toString gives the JSON text of the data element, and
                                        // that text is decoded into ProjTaskListResponseData.
                                        val decodedResponse = format.decodeFromString<ProjTaskListResponseData>(values.toString())
                                        Result.Success(decodedResponse)
                                    } catch (e: SerializationException){
                                        // A malformed or mismatched data element becomes
                                        // SERIALIZATION, and any other decode failure becomes
                                        // UNKNOWN.
                                        Result.Error(DataError.SERIALIZATION.value)
                                    } catch (e: Exception){
                                        Result.Error(DataError.UNKNOWN.value)
                                    }
                                }
                                else -> Result.Error(apiResponse.services[0].response.msg[0].getValue(msgKeys.first()))
                            }
                        } else if (apiResponse.authenticate.status != "success"){
                            // This covers any authentication status other than failed and success.
                            Result.Error(DataError.AUTH_STATUS.value)
                        } else if (!apiResponse.services[0].response.status){
                            // When the service status is false, the text stored under the first
                            // message key is the error.
                            val msgKeys = apiResponse.services[0].response.msg[0].keys
                            Result.Error(apiResponse.services[0].response.msg[0].getValue(msgKeys.first()))
                        } else if (apiResponse.services[0].response.data == null){
                            // The service succeeded without data, which gives NULL_DATA.
                            Result.Error(DataError.NULL_DATA.value)
                        } else
                            Result.Error(DataError.UNKNOWN.value)
                    } catch (e: JsonConvertException){
                        // These catches cover only the conversion to ApiResponse, because the
                        // inner decode has its own handling.
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException){
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }
                in 400..499 -> {
                    // The inner when splits the 4xx group. 408 and 429 get their dedicated errors,
                    // and any other client error, such as 400 or 404, gives UNKNOWN.
                    Result.Error(
                        when(response.status.value){
                            408 -> DataError.REQUEST_TIMEOUT.value
                            429 -> DataError.TOO_MANY_REQUESTS.value
                            else -> DataError.UNKNOWN.value
                        }
                    )
                }
                in 500..599 -> {
                    // Every 5xx status gives the same SERVER error without reading the body.
                    Result.Error(DataError.SERVER.value)
                }
                else -> {
                    // 1xx and 3xx codes, or anything outside 100 to 599, end as UNKNOWN.
                    Result.Error(DataError.UNKNOWN.value)
                }
            }
        }
    }

    /**
     * Returns TaskFilterResponse. The envelope is encoded with createBaseModelJson and the data
     * decoded with verifyBasicDataJson, the same pair used by getActiveProjects.
     */
    override suspend fun getTaskFilterData(
        identifier: TaskFilterIdentifier,
        params: TaskFilterParam,
        serviceCall: String
    ): Result<TaskFilterResponse, String> {
        return withContext(Dispatchers.IO){
            val response = try {
                // The stored url is read as baseUrl and passed through constructUrl below to form
                // the request address.
                val baseUrl = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val uid = prefs.getStringPreference("userid").first()
                // Named arguments keep Authenticate independent of its parameter order.
                val baseModel = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apiKey,
                        token = token,
                        currentUser = uid
                    ),
                    services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params
                        )
                    )
                )
                // Json(from = Json.Default, builderAction = createBaseModelJson) starts from the
                // default settings and applies createBaseModelJson. This is the same result as the
                // Json { } builder form used in other methods.
                val data = Json(
                    from = Json.Default,
                    builderAction = createBaseModelJson
                ).encodeToString(
                    serializer = BaseModel.serializer(TaskFilterIdentifier.serializer(), TaskFilterParam.serializer()),
                    value = baseModel
                )
                // submitForm sends formParameters URL-encoded in a POST body when encodeInQuery is
                // left at its default. The method line in the block keeps that POST explicit.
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
                // A timeout gives REQUEST_TIMEOUT before any status is inspected.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e : UnresolvedAddressException){
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            }catch (e: Exception){
                // Inside withContext, coroutineContext is the scope's own context, so this
                // ensureActive checks the same job that currentCoroutineContext() would return
                // elsewhere in this class.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }
            // The switch order is 2xx, 408, 429, then 5xx. The arms do not overlap, so moving them
            // does not change the result.
            when(response.status.value){
                in 200..299 -> {
                    try {
                        // The body is parsed into ApiResponse. A conversion failure is caught at
                        // the end of this branch.
                        val data = response.body<ApiResponse>()
                        when {
                            // An explicit failed authentication is handled before anything in
                            // services is read.
                            data.authenticate.status == "failed" -> {
                                val error = data.authenticate.error
                                if (error?.code == "E015") {
                                    return@withContext Result.Error(DataError.LOGOUT.value)
                                } else {
                                    // error is null when the server omitted the error block, and
                                    // then the message falls back to UNKNOWN.
                                    val errorMessage = error?.message ?: DataError.UNKNOWN.value
                                    return@withContext Result.Error(errorMessage)
                                }
                            }
                            // Success needs three things: a success authentication status, a true
                            // service status and non-null data. Missing any of them moves on to
                            // the arms below.
                            data.authenticate.status == "success" && data.services[0].response.status && data.services[0].response.data != null -> {
                                // msgMap is the first message map of the first service, which the
                                // code expects to exist.
                                val msgMap = data.services[0].response.msg[0]
                                // The presence of any of the four keys allows decoding. For
                                // example, a map keyed only by M003 decodes, and a map keyed by
                                // any other code returns that code's text.
                                if (msgMap.keys.contains("M003") || msgMap.keys.contains("M004") || msgMap.keys.contains("M005") || msgMap.keys.contains("M006")) {
                                    try {
                                        // The data element is turned back into text and decoded
                                        // under verifyBasicDataJson, starting from Json.Default.
                                        val decodedResponse = Json(
                                            from = Json.Default,
                                            builderAction = verifyBasicDataJson
                                        ).decodeFromString<TaskFilterResponse>(data.services[0].response.data!!.toString())
                                        return@withContext Result.Success(decodedResponse)
                                    } catch (e: SerializationException) {
                                        // Data that does not fit TaskFilterResponse yields
                                        // SERIALIZATION, and any other exception during this
                                        // decode yields UNKNOWN.
                                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                                    } catch (e: Exception) {
                                        return@withContext Result.Error(DataError.UNKNOWN.value)
                                    }
                                } else {
                                    // keys.first() follows the map's iteration order, so with
                                    // several keys the first one the map yields supplies the error
                                    // text.
                                    val returnValue = msgMap.getValue(msgMap.keys.first())
                                    return@withContext Result.Error(returnValue)
                                }
                            }
                            data.authenticate.status != "success" -> {
                                // This arm covers any authentication status other than the exact
                                // strings failed and success.
                                return@withContext Result.Error(DataError.AUTH_STATUS.value)
                            }
                            !data.services[0].response.status -> {
                                // A false service status reports the server's first message text
                                // as the error.
                                val msgMap = data.services[0].response.msg[0]
                                val returnValue = msgMap.getValue(msgMap.keys.first())
                                return@withContext Result.Error(returnValue)
                            }
                            data.services[0].response.data == null -> {
                                // A successful service with null data gives NULL_DATA.
                                return@withContext Result.Error(DataError.NULL_DATA.value)
                            }
                            else -> {
                                return@withContext Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } catch (e : JsonConvertException){
                        // Conversion failures of the outer ApiResponse are reported as
                        // SERIALIZATION.
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    } catch (e : NoTransformationFoundException){
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    }
                }
                408 -> {
                    // An HTTP 408 is reported the same way as a socket timeout.
                    return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
                }
                429 -> {
                    // HTTP 429 gives TOO_MANY_REQUESTS.
                    return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)
                }
                in 500..599 -> {
                    // Any 5xx status gives SERVER.
                    return@withContext Result.Error(DataError.SERVER.value)
                }
                else -> {
                    // Remaining codes, such as 404 or 302, give UNKNOWN.
                    return@withContext Result.Error(DataError.UNKNOWN.value)
                }
            }
        }
    }

    /**
     * Returns CheckListResponseData. Unlike the other methods, it stores the decoded value in res
     * and builds the Success after the if chain.
     */
    override suspend fun getCheckList(
        identifier: ProjCheckListIdentifier,
        params: ProjCheckListParam,
        serviceCall: String
    ): Result<CheckListResponseData, String> {
        return withContext(Dispatchers.IO) {
            // The try expression yields the HttpResponse from submitForm, and each catch exits
            // withContext with an error Result.
            val response =
                try {
                    // The four settings are read in sequence from their preference Flows on every
                    // call.
                    val url = prefs.getStringPreference("url").first()
                    val apikey = prefs.getStringPreference("apikey").first()
                    val token = prefs.getStringPreference("token").first()
                    val userid = prefs.getStringPreference("userid").first()

                    // The envelope holds exactly one service built from this call's arguments.
                    val baseModel =
                        BaseModel(
                            authenticate =
                                BaseModel.Authenticate(
                                    apikey = apikey,
                                    token = token,
                                    currentUser = userid
                                ),
                            services =
                                listOf(
                                    BaseModel.Service(
                                        call = serviceCall,
                                        identifier = identifier,
                                        params = params
                                    )
                                )
                        )
                    // Json(builderAction = createBaseModelJson) is the builder form with the
                    // default base configuration, so the envelope is written like the other
                    // createBaseModelJson callers.
                    val data: String =
                        Json(builderAction = createBaseModelJson)
                            .encodeToString(
                                BaseModel.serializer(
                                    ProjCheckListIdentifier.serializer(),
                                    ProjCheckListParam.serializer()
                                ),
                                baseModel
                            )
                    val constructUrl = constructUrl(url)
                    // formParams holds the encoded envelope under data and the fixed webservicefor
                    // value.
                    val formParams =
                        Parameters.build {
                            append("data", data)
                            append("webservicefor", "f5_mobile")
                        }
                    // submitForm posts formParams URL-encoded to the address computed just above.
                    httpClient.submitForm(url = constructUrl, formParameters = formParams) {
                        method = HttpMethod.Post
                    }
                } catch (e: SocketTimeoutException) {
                    // A socket timeout gives REQUEST_TIMEOUT.
                    return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
                } catch (e: UnresolvedAddressException) {
                    // An unresolved host gives NO_INTERNET.
                    return@withContext Result.Error(DataError.NO_INTERNET.value)
                } catch (e: Exception) {
                    // Cancellation is rethrown by ensureActive before the generic UNKNOWN is
                    // returned.
                    currentCoroutineContext().ensureActive()
                    return@withContext Result.Error(DataError.UNKNOWN.value)
                }

            // The status switch is an expression, so each arm's Result is what withContext
            // returns.
            when (response.status.value) {
                in 200..299 ->
                    try {
                        var res: CheckListResponseData
                        // The reply is parsed into ApiResponse, and a conversion failure is caught
                        // at the end of this branch.
                        val apiResponse: ApiResponse = response.body()
                        // A failed authentication is handled first, so E015 gives LOGOUT no matter
                        // what the services hold.
                        if (apiResponse.authenticate.status == "failed") {
                            if (apiResponse.authenticate.error?.code == "E015") {
                                return@withContext Result.Error(DataError.LOGOUT.value)
                            } else {
                                return@withContext Result.Error(
                                    apiResponse.authenticate.error?.message
                                        ?: DataError.UNKNOWN.value
                                )
                            }
                        } else if (apiResponse.authenticate.status == "success" &&
                            apiResponse.services[0]
                                .response.status &&
                            apiResponse.services[0].response.data != null
                        ) {
                            // msg is the first message map of the first service, and its keys pick
                            // between decoding and an error text.
                            val msg = apiResponse.services[0].response.msg[0]

                            // isSuccess is true when any one of the four keys is present. For
                            // example, keys {M005} lead to decoding, and a map with one other key
                            // returns that key's text.
                            val isSuccess =
                                msg.keys.contains("M003") ||
                                    msg.keys.contains("M004") ||
                                    msg.keys.contains("M005") ||
                                    msg.keys.contains("M006")
                            if (isSuccess) {
                                try {
                                    // The service data is re-serialized with toString() and
                                    // decoded again with verifyBasicDataJson, so its shape
                                    // is checked against CheckListResponseData and not against the
                                    // envelope's config.
                                    Json(builderAction = verifyBasicDataJson)
                                        .decodeFromString<CheckListResponseData>(
                                            apiResponse.services[0]
                                                .response
                                                .data!!
                                                .toString()
                                        )
                                        .also { res = it }
                                } catch (e: SerializationException) {
                                    // A decode failure inside the data gives SERIALIZATION, and
                                    // the next catch maps anything else to UNKNOWN.
                                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    return@withContext Result.Error(DataError.UNKNOWN.value)
                                }
                            } else {
                                // The first key in the map's iteration order supplies the error
                                // text.
                                val key = msg.keys.first()
                                val value = msg.getValue(key)
                                return@withContext Result.Error(value)
                            }
                        } else if (apiResponse.authenticate.status == "success") {
                            // Within a success authentication, a false service status is checked
                            // before missing data, matching the order in the other methods.
                            if (!apiResponse.services[0].response.status) {
                                val msg = apiResponse.services[0].response.msg[0]
                                val key = msg.keys.first()
                                val value = msg.getValue(key)
                                return@withContext Result.Error(value)
                            } else if (apiResponse.services[0].response.data == null) {
                                // The service succeeded but sent no data, which gives NULL_DATA.
                                return@withContext Result.Error(DataError.NULL_DATA.value)
                            } else {
                                // This branch is reached only if neither check above matched.
                                return@withContext Result.Error(DataError.UNKNOWN.value)
                            }
                        } else {
                            // Any authentication status other than failed or success ends here as
                            // AUTH_STATUS.
                            return@withContext Result.Error(DataError.AUTH_STATUS.value)
                        }
                        // Only the isSuccess path arrives here, after also has stored the decoded
                        // value in res.
                        Result.Success(res!!)
                    } catch (e: JsonConvertException) {
                        // Only conversion of the outer ApiResponse is caught here, because the
                        // inner decode has its own catches.
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }

                // A 408 reply gives REQUEST_TIMEOUT and a 429 gives TOO_MANY_REQUESTS, while 5xx
                // gives SERVER and any other code gives UNKNOWN.
                HttpStatusCode.RequestTimeout.value ->
                    Result.Error(DataError.REQUEST_TIMEOUT.value)

                HttpStatusCode.TooManyRequests.value ->
                    Result.Error(DataError.TOO_MANY_REQUESTS.value)

                in 500..599 -> Result.Error(DataError.SERVER.value)

                else -> Result.Error(DataError.UNKNOWN.value)
            }
        }
    }

    // Saves a check item: reads the stored credentials, sends the check data to the server
    // and maps the reply to a result.
    override suspend fun saveCheckItem(
        identifier: SaveProjCheckIdentifier,
        params: SaveProjCheckParam,
        serviceCall: String
    ): Result<SaveProjCheckResponseData, String> {
        // The status when below is the value of return@withContext, so this block yields a Result
        // on every path.
        return withContext(Dispatchers.IO) {
            val response = try {
                // The four settings are read fresh for every save.
                val url = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()

                // createBaseModel turns the envelope into the String placed in the data field. The
                // explicit Json and serializer steps used by the other methods are not written out
                // here.
                val basicDataJson = createBaseModel(
                    BaseModel(
                        BaseModel.Authenticate(apiKey, token, userId),
                        listOf(BaseModel.Service(serviceCall, identifier, params))
                    )
                )

                // httpClient.post sends the request at once and returns the HttpResponse. post
                // already uses POST, so no method is set in the block.
                httpClient.post(urlString = constructUrl(url)) {
                    setBody(
                        FormDataContent(
                            Parameters.build {
                                append(
                                    "data",
                                    basicDataJson
                                )
                                append("webservicefor", "f5_mobile")
                            }
                        )
                    )
                }
            } catch (e: SocketTimeoutException) {
                // A socket timeout gives REQUEST_TIMEOUT.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                // An unresolved host gives NO_INTERNET.
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // coroutineContext is the withContext scope's context, so a cancelled job is
                // rethrown here instead of being reported as UNKNOWN.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // Every branch of this when, including the nested if chain, produces a Result as a
            // value. None of them uses return@withContext.
            return@withContext when (response.status.value) {
                in 200..299 -> {
                    try {
                        // A body that cannot be converted into ApiResponse is caught at the end of
                        // this branch as SERIALIZATION.
                        val responseModel = response.body<ApiResponse>()
                        // A failed authentication is checked first. E015 gives LOGOUT, and any
                        // other error gives the server message or UNKNOWN.
                        if (responseModel.authenticate.status == "failed") {
                            if (responseModel.authenticate.error?.code == "E015") {
                                Result.Error(DataError.LOGOUT.value)
                            } else {
                                Result.Error(
                                    responseModel.authenticate.error?.message ?: DataError.UNKNOWN.value
                                )
                            }
                        } else if (responseModel.authenticate.status == "success" &&
                            responseModel.services[0].response.status
                            &&
                            responseModel.services[0].response.data != null
                        ) {
                            // msg is the first message map of the first service.
                            val msg = responseModel.services[0].response.msg[0]
                            // The data is decoded only when one of the four keys is present. Any
                            // other key returns its text as the error.
                            if (msg.keys.contains("M003")
                                ||
                                msg.keys.contains("M004")
                                ||
                                msg.keys.contains("M005")
                                ||
                                msg.keys.contains("M006")
                            ) {
                                // verifyBasicData gets the whole ApiResponse rather than the data
                                // element. Only JsonConvertException maps to SERIALIZATION here,
                                // and any other exception it throws, a kotlinx
                                // SerializationException included, maps to UNKNOWN.
                                try {
                                    Result.Success(
                                        verifyBasicData<SaveProjCheckResponseData>(responseModel)
                                    )
                                } catch (s: JsonConvertException) {
                                    Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    Result.Error(DataError.UNKNOWN.value)
                                }
                            } else {
                                // With none of the four keys, the text under the first key is the
                                // error.
                                val key = msg.keys.first()
                                Result.Error(msg.getValue(key))
                            }
                        } else if (
                            responseModel.authenticate.status != "success") {
                            // This branch covers any authentication status other than failed and
                            // success.
                            Result.Error(DataError.AUTH_STATUS.value)
                        } else if (!responseModel.services[0].response.status) {
                            // A false service status reports the first message text.
                            val msgKeys = responseModel.services[0].response.msg[0].keys
                            Result.Error(responseModel.services[0].response.msg[0].getValue(msgKeys.first()))
                        } else if (
                            responseModel.services[0].response.data == null) {
                            // A successful service without data gives NULL_DATA.
                            Result.Error(DataError.NULL_DATA.value)
                        } else {
                            Result.Error(DataError.UNKNOWN.value)
                        }
                    } catch (c: JsonConvertException) {
                        // These catches cover only the conversion to ApiResponse.
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (c: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }

                // 408 and 429 are exact codes, 5xx gives SERVER, and every other code, for example
                // 401, gives UNKNOWN.
                408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
                429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
                in 500..599 -> Result.Error(DataError.SERVER.value)
                else -> Result.Error(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Reads the stored settings, posts the assignee query over HTTP and maps the
     * answer, or any failure, to a Result.
     */
    override suspend fun getAllAssignee(
        identifier: GetAllAssigneeIdentifier,
        params: GetAllAssigneeParam,
        serviceCall: String
    ): Result<GetAllAssigneeResponse, String> = withContext(Dispatchers.IO) {
        // This is an expression-bodied function, so the value left by withContext is its result,
        // while the early exits still leave through return@withContext.
        val response = try {
            // The stored url is read as baseUrl, and the credentials follow from their own
            // preferences.
            val baseUrl = prefs.getStringPreference("url").first()
            val apiKey = prefs.getStringPreference("apikey").first()
            val token = prefs.getStringPreference("token").first()
            val userId = prefs.getStringPreference("userid").first()

            // Named arguments keep Authenticate independent of its parameter order.
            val baseModel = BaseModel(
                authenticate = BaseModel.Authenticate(
                    apikey = apiKey,
                    token = token,
                    currentUser = userId
                ),
                services = listOf(
                    BaseModel.Service(
                        call = serviceCall,
                        identifier = identifier,
                        params = params
                    )
                )
            )

            // A Json instance with ignoreUnknownKeys is created for this one encode, and the
            // generic BaseModel serializer is built from this method's identifier and param types.
            val jsonString = Json { ignoreUnknownKeys = true }
                .encodeToString(
                    BaseModel.serializer(
                        GetAllAssigneeIdentifier.serializer(),
                        GetAllAssigneeParam.serializer()
                    ),
                    baseModel
                )

            // The builder form of post sets the address with url() inside the block.
            httpClient.post {
                method = HttpMethod.Post
                url(constructUrl(baseUrl))
                setBody(
                    FormDataContent(
                        Parameters.build {
                            // The form carries the envelope under data and the fixed webservicefor
                            // value.
                            append("data", jsonString)
                            append("webservicefor", "f5_mobile")
                        }
                    )
                )
            }
        } catch (e: SocketTimeoutException) {
            // A socket timeout gives REQUEST_TIMEOUT.
            return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
        } catch (e: UnresolvedAddressException) {
            // An unresolved host gives NO_INTERNET.
            return@withContext Result.Error(DataError.NO_INTERNET.value)
        } catch (e: Exception) {
            // Cancellation is rethrown by ensureActive, and only other failures become UNKNOWN.
            currentCoroutineContext().ensureActive()
            return@withContext Result.Error(DataError.UNKNOWN.value)
        }

        // Each arm exits with return@withContext. 2xx parses the body, 408 and 429 get dedicated
        // errors, 5xx gives SERVER, and the rest give UNKNOWN.
        when (response.status.value) {
            in 200..299 -> {
                try {
                    // The body is converted into ApiResponse, and a conversion failure is caught
                    // at the end of this branch.
                    val apiResponse = response.body<ApiResponse>()

                    if (apiResponse.authenticate.status == "failed") {
                        // E015 returns LOGOUT before the message fallback on the next statement,
                        // so that code never surfaces as plain message text.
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
                        // The keys come from the first message map of the first service.
                        val msgKeys =
                            (apiResponse.services[0].response.msg[0]).keys
                        // This guard inverts the usual test. With none of the four keys it returns
                        // the first message text, so the decode below runs only for an accepted
                        // key. For example, keys {M006} pass on to decoding.
                        if (!msgKeys.contains("M003") &&
                            !msgKeys.contains("M004") &&
                            !msgKeys.contains("M005") &&
                            !msgKeys.contains("M006")
                        ) {
                            return@withContext Result.Error(
                                (apiResponse.services[0].response.msg[0]).getValue(
                                    msgKeys.first()
                                )
                            )
                        }
                        try {
                            // The data element's JSON text is decoded with ignoreUnknownKeys and
                            // the explicit GetAllAssigneeResponse serializer.
                            val json = Json { ignoreUnknownKeys = true }
                            val decodedResponse = json.decodeFromString(
                                GetAllAssigneeResponse.serializer(),
                                apiResponse.services[0].response.data!!.toString()
                            )
                            return@withContext Result.Success(decodedResponse)
                        } catch (e: SerializationException) {
                            // A mismatch between the data and GetAllAssigneeResponse gives
                            // SERIALIZATION, and any other decode exception gives UNKNOWN.
                            return@withContext Result.Error(DataError.SERIALIZATION.value)
                        } catch (e: Exception) {
                            return@withContext Result.Error(DataError.UNKNOWN.value)
                        }
                    } else {
                        // Check which condition failed and return specific error
                        return@withContext when {
                            // This arm is reached when the authentication status is neither failed
                            // nor success.
                            apiResponse.authenticate.status != "success" -> {
                                Result.Error(DataError.AUTH_STATUS.value)
                            }

                            // Comparing with false is the same test as !status in the other
                            // methods, and it leads to the first message text.
                            apiResponse.services[0].response.status == false -> {
                                val msgKeys =
                                    (apiResponse.services[0].response.msg[0]).keys
                                Result.Error(
                                    (apiResponse.services[0].response.msg[0]).getValue(
                                        msgKeys.first()
                                    )
                                )
                            }

                            // Authentication and the service both succeeded but the data is null,
                            // which gives NULL_DATA.
                            apiResponse.services[0].response.data == null -> Result.Error(DataError.NULL_DATA.value)

                            else -> Result.Error(DataError.UNKNOWN.value)
                        }
                    }
                } catch (e: JsonConvertException) {
                    // These catches cover only the outer ApiResponse conversion.
                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                } catch (e: NoTransformationFoundException) {
                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                }
            }

            // HTTP 408 and 429 get dedicated errors, any 5xx gives SERVER, and everything else
            // gives UNKNOWN.
            408 -> return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            429 -> return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)
            in 500..599 -> return@withContext Result.Error(DataError.SERVER.value)
            else -> return@withContext Result.Error(DataError.UNKNOWN.value)
        }
    }

    /**
     * Network data source for active project operations.
     */
    override suspend fun updateTaskCheckItem(
        identifier: UpdateTaskChecklistIdentifier,
        serviceCall: String,
        param: UpdateTaskChecklistParam
    ): Result<UpdateTaskChecklistResponse, String> {
        // Callers must note that serviceCall comes before param in this method, unlike its
        // siblings, so arguments passed by position must follow this order.
        return withContext(Dispatchers.IO) {
            val response = try {
                // 1. Authentication Data
                val baseUrl = prefs.getStringPreference("url").first()
                // The credentials are read on each call from their preference Flows.
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()

                // 2. Build BaseModel Request
                val request = BaseModel(
                    BaseModel.Authenticate(apiKey, token, userId),
                    listOf(
                        BaseModel.Service(serviceCall, identifier, param)
                    )
                )

                // ignoreUnknownKeys is the only setting on this encoder, and the explicit
                // serializer below fixes the generic BaseModel types.
                val json = Json { ignoreUnknownKeys = true }

                // The serializer is built once from the identifier and param serializers because
                // BaseModel is generic.
                val serializer = BaseModel.serializer(
                    UpdateTaskChecklistIdentifier.serializer(),
                    UpdateTaskChecklistParam.serializer()
                )

                // The encoded envelope becomes the data field of the form.
                val jsonString = json.encodeToString(serializer, request)
                val url = constructUrl(baseUrl)

                // post sends immediately and returns the HttpResponse, and the block only sets the
                // form body.
                httpClient.post(url) {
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
                // A socket timeout gives REQUEST_TIMEOUT.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                // An unresolved host gives NO_INTERNET.
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // A cancelled coroutine is rethrown by ensureActive before UNKNOWN is returned.
                currentCoroutineContext().ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // 3. Handle Status Codes
            when (response.status.value) {
                in 200..299 -> {
                    try {
                        // The body is parsed into ApiResponse, and conversion failures are caught
                        // at the end of this branch.
                        val apiResponse = response.body<ApiResponse>()
                        val authenticate = apiResponse.authenticate
                        // Each check is a separate if that returns, so the order of these ifs sets
                        // the priority: failed authentication, then the full success path, then
                        // the specific fallbacks.
                        if (authenticate.status == "failed") {
                            // E015 gives LOGOUT, and any other failed authentication gives the
                            // server message or UNKNOWN.
                            return@withContext if (authenticate.error?.code == "E015") {
                                Result.Error(DataError.LOGOUT.value)
                            } else {
                                Result.Error(authenticate.error?.message ?: DataError.UNKNOWN.value)
                            }
                        }
                        // All three conditions must hold before the message keys are read.
                        if (authenticate.status == "success"
                            && apiResponse.services[0].response.status
                            && apiResponse.services[0].response.data != null
                        ) {
                            val messages = apiResponse.services[0].response.msg[0]
                            val keys = messages.keys
                            // Any message code other than these is reported as an error
                            if ("M003" !in keys && "M004" !in keys && "M005" !in keys && "M006" !in keys) {
                                // The text under the first key is returned as the error, for
                                // example a single entry whose value is Item missing yields
                                // Error(Item missing).
                                return@withContext Result.Error(messages.getValue(keys.first()))
                            }
                            // return@withContext returns the value of the try, or of whichever
                            // catch runs.
                            return@withContext try {
                                val dataJson = Json { ignoreUnknownKeys = true }
                                // services[0] is a call, so the null check above does not
                                // smart-cast data, and the !! repeats that check.
                                val data = apiResponse.services[0].response.data!!
                                Result.Success(
                                    dataJson.decodeFromString(
                                        UpdateTaskChecklistResponse.serializer(),
                                        data.toString()
                                    )
                                )
                            } catch (e: SerializationException) {
                                // A decode mismatch gives SERIALIZATION, and anything else gives
                                // UNKNOWN.
                                Result.Error(DataError.SERIALIZATION.value)
                            } catch (e: Exception) {
                                Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                        if (authenticate.status != "success") {
                            // Any authentication status other than failed and success stops here.
                            return@withContext Result.Error(DataError.AUTH_STATUS.value)
                        }
                        // A false service status returns the first message text.
                        if (!apiResponse.services[0].response.status) {
                            val messages = apiResponse.services[0].response.msg[0]
                            return@withContext Result.Error(messages.getValue(messages.keys.first()))
                        }
                        if (apiResponse.services[0].response.data == null) {
                            // Success without data gives NULL_DATA.
                            return@withContext Result.Error(DataError.NULL_DATA.value)
                        }
                        // This is the result only when none of the returning ifs above matched.
                        Result.Error(DataError.UNKNOWN.value)
                    } catch (e: JsonConvertException) {
                        // Only the outer ApiResponse conversion is caught here.
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }
                // 429 is listed before 408, but both are exact codes, so the order does not change
                // the outcome.
                429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
                408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
                in 500..599 -> Result.Error(DataError.SERVER.value)
                else -> Result.Error(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Data source for active projects. getTaskDetail reads the stored settings,
     * posts the authenticated request, and maps the response or any failure onto a Result.
     */
    override suspend fun getTaskDetail(
        identifier: GetTaskDetailIdentifier,
        params: GetTaskDetailParam,
        serviceCall: String
    ): Result<GetTaskDetailResponse, String> = withContext(Dispatchers.IO){
        // The request is put together in a standalone HttpRequestBuilder and sent through an
        // HttpStatement. The result is the same form POST that the post calls in the other methods
        // make.
        val httpResponse = try {

            // The four settings are read fresh for every detail request.
            val baseUrl = prefs.getStringPreference("url").first()
            val apiKey = prefs.getStringPreference("apikey").first()
            val token = prefs.getStringPreference("token").first()
            val userId = prefs.getStringPreference("userid").first()

            // Named arguments keep Authenticate independent of its parameter order.
            val baseModel = BaseModel(
                authenticate = BaseModel.Authenticate(
                    apikey = apiKey,
                    token = token,
                    currentUser = userId,
                ),
                services = listOf(
                    BaseModel.Service(
                        call = serviceCall,
                        identifier = identifier,
                        params = params
                    )
                )
            )

            // This encoder only sets ignoreUnknownKeys, and the explicit serializer below supplies
            // the generic BaseModel types.
            val json = Json {
                ignoreUnknownKeys = true
            }
            // The encoded envelope is the text sent in the data field.
            val encodedBody = json.encodeToString(
                BaseModel.serializer(
                    GetTaskDetailIdentifier.serializer(),
                    GetTaskDetailParam.serializer()
                ),
                baseModel
            )

            // The request address comes from the stored url preference.
            val url = constructUrl(baseUrl)
            // The builder gets the POST method, the address and the form body before it is handed
            // to HttpStatement.
            val httpRequestBuilder = HttpRequestBuilder().apply {
                method = HttpMethod.Post
                url(url)
                setBody(
                    FormDataContent(
                        Parameters.build {
                            // The form carries the envelope under data and the fixed webservicefor
                            // value.
                            append("data", encodedBody)
                            append("webservicefor", "f5_mobile")
                        }
                    )
                )
                method = HttpMethod.Post
            }

            // HttpStatement sends nothing until execute() is called on the next line, and
            // execute() returns the HttpResponse used below.
            val statement = HttpStatement(httpRequestBuilder, httpClient)

            statement.execute()
        }catch (e: SocketTimeoutException) {
            // A socket timeout gives REQUEST_TIMEOUT.
            return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
        } catch (e: UnresolvedAddressException) {
            // An unresolved host gives NO_INTERNET.
            return@withContext Result.Error(DataError.NO_INTERNET.value)
        }catch (e: Exception) {
            // Cancellation is rethrown by ensureActive, and other failures give UNKNOWN.
            currentCoroutineContext().ensureActive()
            return@withContext Result.Error(DataError.UNKNOWN.value)
        }

        // 2xx parses the body, 408 and 429 get dedicated errors, 5xx gives SERVER, and anything
        // else gives UNKNOWN.
        when(httpResponse.status.value){
            in 200..299 -> {
                try {
                    // The reply is converted into ApiResponse, and conversion failures are caught
                    // at the end of this branch.
                    val response = httpResponse.body<ApiResponse>()
                    // The when is an expression whose branch yields the Result. The inner catch
                    // that uses return@withContext ends with the same outcome.
                    return@withContext when{
                        response.authenticate.status=="failed" -> {
                            // The switch is on the nullable code, so a null error and any code
                            // other than E015 both take the else arm with the message fallback.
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
                        // This is the single success path: a success authentication status, a true
                        // service status and non-null data.
                        response.authenticate.status=="success"
                                && response.services[0].response.status
                                && response.services[0].response.data!=null -> {
                            // Only the first message map's keys are checked.
                            val keys = response.services[0].response.msg[0].keys
                            // Without one of these message keys the first message is returned as the error
                            if(!keys.contains("M003")
                                && !keys.contains("M004")
                                && !keys.contains("M005")
                                && !keys.contains("M006"))
                            {
                                // The text under the first key in iteration order becomes the
                                // error.
                                val msg = response.services[0].response.msg[0].getValue(keys.first())
                                Result.Error(msg)
                            }
                            else {
                                try {
                                    // ignoreUnknownKeys lets the data element carry fields that
                                    // GetTaskDetailResponse does not declare.
                                    val json = Json{
                                        ignoreUnknownKeys = true
                                    }

                                    // The data element is turned back into JSON text and decoded
                                    // into GetTaskDetailResponse, and the !! restates the null
                                    // check made in the when condition.
                                    val decodedResponse = json.decodeFromString<GetTaskDetailResponse>(response.services[0].response.data!!.toString())
                                    Result.Success(decodedResponse)
                                }catch (e: SerializationException){
                                    // A decode mismatch gives SERIALIZATION, and the next catch
                                    // turns any other exception into UNKNOWN.
                                    Result.Error(DataError.SERIALIZATION.value)
                                }catch (e: Exception){
                                    return@withContext Result.Error(DataError.UNKNOWN.value)
                                }
                            }
                        }
                        response.authenticate.status!="success" -> {
                            // This covers any authentication status other than failed and success.
                            Result.Error(DataError.AUTH_STATUS.value)
                        }
                        !response.services[0].response.status -> {
                            // A false service status returns the first message text.
                            val keys = response.services[0].response.msg[0].keys
                            val msg = response.services[0].response.msg[0].getValue(keys.first())
                            Result.Error(msg)
                        }
                        response.services[0].response.data==null -> {
                            // Success without data gives NULL_DATA.
                            Result.Error(DataError.NULL_DATA.value)
                        }
                        else -> {
                            // This arm is left for combinations the arms above did not match.
                            Result.Error(DataError.UNKNOWN.value)
                        }
                    }
                } catch (e: JsonConvertException) {
                    // Only the ApiResponse conversion is caught here.
                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                } catch (e: NoTransformationFoundException) {
                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                }

            }
            // HTTP 408 is treated like a socket timeout.
            408 -> {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            }
            // HTTP 429 gives TOO_MANY_REQUESTS, and 5xx gives SERVER.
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

    /**
     * Remote data source for active projects. [getProjectRoles] reads the stored settings,
     * sends the roles request over the HTTP client and turns the response into a Result.
     */
    override suspend fun getProjectRoles(
        identifier: GetProjectRolesIdentifier,
        params: GetProjectRolesParam,
        serviceCall: String
    ): Result<GetProjectRolesResponse, String> = withContext(Dispatchers.IO) {
        // Only the request itself is guarded here; response handling below has its own catches
        val response = try {
            // encodeDefaults = false leaves out properties still equal to their declared defaults,
            // so only values that differ from them are sent in the envelope.
            val json = Json { encodeDefaults = false }

            // The stored url is read as apiDomain and then the credentials, each from its own
            // preference Flow.
            val apiDomain = prefs.getStringPreference("url").first()
            val apiKey = prefs.getStringPreference("apikey").first()
            val token = prefs.getStringPreference("token").first()
            val userid = prefs.getStringPreference("userid").first()

            // Build request body using generic models
            val requestBody = BaseModel(
                authenticate = BaseModel.Authenticate(
                    apikey = apiKey,
                    token = token,
                    currentUser = userid
                ),
                services = listOf(
                    BaseModel.Service(
                        call = serviceCall,
                        identifier = identifier,
                        params = params
                    )
                )
            )

            // encodeToString without a serializer argument infers one from the static type of
            // requestBody, which is BaseModel with the identifier and param types of this call.
            val dataString = json.encodeToString(requestBody)

            // post sends at once to the address from constructUrl, with the form body set in the
            // block.
            httpClient.post(constructUrl(apiDomain)) {
                setBody(FormDataContent(Parameters.build {
                    append("data", dataString)
                    append("webservicefor", "f5_mobile")
                }))
            }
        } catch (e: SocketTimeoutException) {
            // A socket timeout gives REQUEST_TIMEOUT.
            return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
        } catch (e: UnresolvedAddressException) {
            // An unresolved host gives NO_INTERNET.
            return@withContext Result.Error(DataError.NO_INTERNET.value)
        } catch (e: Exception) {
            // A cancelled coroutine is rethrown by ensureActive, and other failures give UNKNOWN.
            currentCoroutineContext().ensureActive()
            return@withContext Result.Error(DataError.UNKNOWN.value)
        }

        // The switch is the last expression of withContext, so the Result of each arm is the
        // function's result.
        when (response.status.value) {
            in 200..299 -> {
                try {
                    // The reply is converted into ApiResponse, and conversion failures are caught
                    // at the end of this branch.
                    val result = response.body<ApiResponse>()
                    // Here the checks are nested: failed first, then success with its own inner
                    // conditions, then any other status as AUTH_STATUS.
                    if (result.authenticate.status == "failed") {
                        val errorCode = result.authenticate.error?.code
                        // E015 gives LOGOUT, and other failures give the server message or
                        // UNKNOWN.
                        if (errorCode == "E015") {
                            Result.Error(DataError.LOGOUT.value)
                        } else {
                            Result.Error(result.authenticate.error?.message ?: DataError.UNKNOWN.value)
                        }
                    } else if (result.authenticate.status == "success") {
                        // Inside a success authentication, decoding needs a true service status
                        // and non-null data.
                        if (result.services[0].response.status && result.services[0].response.data != null) {
                            val msgData = result.services[0].response.msg[0]
                            val msgKeys = msgData.keys
                            // Any one of the four keys lets the data decode, and any other first
                            // key returns its text.
                            if (msgKeys.contains("M003") || msgKeys.contains("M004") ||
                                msgKeys.contains("M005") || msgKeys.contains("M006")) {
                                try {
                                    // coerceInputValues makes a null for a non-nullable property
                                    // that has a default, or an unknown enum value, fall back to
                                    // that default instead of failing.
                                    val json = Json {
                                        ignoreUnknownKeys = true
                                        coerceInputValues = true
                                    }
                                    // The data element's JSON text is decoded with the explicit
                                    // GetProjectRolesResponse serializer.
                                    val decodedResponse = json.decodeFromString(
                                        GetProjectRolesResponse.serializer(),
                                        result.services[0].response.data!!.toString()
                                    )
                                    Result.Success(decodedResponse)
                                } catch (e: SerializationException) {
                                    // A decode mismatch gives SERIALIZATION, and anything else
                                    // gives UNKNOWN.
                                    Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    Result.Error(DataError.UNKNOWN.value)
                                }
                            } else {
                                // With none of the four keys, the text under the first key is the
                                // error.
                                Result.Error(msgData.getValue(msgKeys.first()))
                            }
                        } else if (!result.services[0].response.status) {
                            // A false service status returns the first message text.
                            val msgData = result.services[0].response.msg[0]
                            val msgKeys = msgData.keys
                            Result.Error(msgData.getValue(msgKeys.first()))
                        } else if (result.services[0].response.data == null) {
                            // Success without data gives NULL_DATA.
                            Result.Error(DataError.NULL_DATA.value)
                        } else {
                            Result.Error(DataError.UNKNOWN.value)
                        }
                    } else {
                        // Any authentication status other than failed and success gives
                        // AUTH_STATUS.
                        Result.Error(DataError.AUTH_STATUS.value)
                    }
                } catch (e: JsonConvertException) {
                    // Only the ApiResponse conversion is caught here.
                    Result.Error(DataError.SERIALIZATION.value)
                } catch (e: NoTransformationFoundException) {
                    Result.Error(DataError.SERIALIZATION.value)
                }
            }
            // 408 and 429 have dedicated errors, 5xx gives SERVER, and the rest give UNKNOWN.
            408 -> Result.Error(DataError.REQUEST_TIMEOUT.value)
            429 -> Result.Error(DataError.TOO_MANY_REQUESTS.value)
            in 500..599 -> Result.Error(DataError.SERVER.value)
            else -> Result.Error(DataError.UNKNOWN.value)
        }
    }

    override suspend fun updateProjectTask(
        identifier: UpdateProjectTaskIdentifier,
        param: UpdateProjectTaskParam,
        serviceCall: String
    ): Result<UpdateProjectTaskResponse,String> = withContext(Dispatchers.IO){

        // response is the HttpResponse from post, and each catch below returns an error Result.
        val response = try {
            // The four settings are read fresh on every update.
            val url = prefs.getStringPreference("url").first()
            val apiKey = prefs.getStringPreference("apikey").first()
            val token = prefs.getStringPreference("token").first()
            val userId = prefs.getStringPreference("userid").first()

            // The explicit type arguments fix the generic types of BaseModel. Authenticate is
            // given positional arguments, so they must follow its parameter order.
            val request = BaseModel<UpdateProjectTaskIdentifier,UpdateProjectTaskParam>(
                authenticate = BaseModel.Authenticate(apiKey,token,userId),
                services = listOf(
                    BaseModel.Service(
                        call = serviceCall,
                        identifier = identifier,
                        params = param
                    )
                )
            )

            // This encoder sets only ignoreUnknownKeys, and the explicit serializer supplies the
            // generic types.
            val json = Json {
                ignoreUnknownKeys = true
            }
            // The encoded envelope is sent as the data form field.
            val dataString = json.encodeToString(
                BaseModel.serializer(
                    UpdateProjectTaskIdentifier.serializer(),
                    UpdateProjectTaskParam.serializer()
                ),
                request
            )

            // post sends at once to the address from constructUrl, with the form body set in the
            // block.
            httpClient.post(
                urlString = constructUrl(url)
            ){
                setBody(FormDataContent(
                    Parameters.build {
                        append("data", dataString)
                        append("webservicefor", "f5_mobile")
                    }
                ))
                method= HttpMethod.Post
            }
        } catch (e: SocketTimeoutException) {
            // A socket timeout gives REQUEST_TIMEOUT.
            return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
        } catch (e: UnresolvedAddressException) {
            // An unresolved host gives NO_INTERNET.
            return@withContext Result.Error(DataError.NO_INTERNET.value)
        } catch (e: Exception) {
            // Cancellation is rethrown by ensureActive, and other failures give UNKNOWN.
            currentCoroutineContext().ensureActive()
            return@withContext Result.Error(DataError.UNKNOWN.value)
        }

        // 2xx parses the body, 408 and 429 get dedicated errors, 5xx gives SERVER, and anything
        // else gives UNKNOWN.
        when(response.status.value){
            in 200..299 -> {
                try {
                    // The reply is converted into ApiResponse, and conversion failures are caught
                    // at the end of this branch.
                    val resp = response.body<ApiResponse>()
                    when{
                        // A failed authentication is checked before services are read.
                        resp.authenticate.status == "failed" -> {
                            if (resp.authenticate.error?.code == "E015") {
                                return@withContext Result.Error(DataError.LOGOUT.value)
                            }
                            return@withContext Result.Error(resp.authenticate.error?.message?: DataError.UNKNOWN.value)
                        }
                        // Unlike the other methods, this arm needs only a success authentication
                        // and a true service status. Null data is handled inside it, so a success
                        // reply with null data returns NULL_DATA before the message keys are read.
                        resp.authenticate.status == "success" && resp.services[0].response.status -> {
                            if (resp.services[0].response.data != null){
                                // The keys of the first message map decide between decoding and an
                                // error text.
                                val keys = resp.services[0].response.msg[0].keys
                                // Any message key other than M003..M006 is reported back as an error
                                if (!keys.contains("M003") && !keys.contains("M004") && !keys.contains("M005") && !keys.contains("M006"))
                                {
                                    // The first key's text is returned as the error.
                                    val errorMessage = resp.services[0].response.msg[0].getValue(keys.first())
                                    return@withContext Result.Error(errorMessage)
                                }else{

                                    try {
                                        // ignoreUnknownKeys lets the data element carry fields
                                        // that UpdateProjectTaskResponse does not declare.
                                        val json = Json {
                                            ignoreUnknownKeys = true
                                        }
                                        // The data element's JSON text is decoded with the
                                        // explicit UpdateProjectTaskResponse serializer.
                                        val decodedResponse = json.decodeFromString(
                                            UpdateProjectTaskResponse.serializer(),
                                            resp.services[0].response.data!!.toString()
                                        )
                                        return@withContext Result.Success(decodedResponse)
                                    }catch (e: SerializationException){
                                        // A decode mismatch gives SERIALIZATION, and any other
                                        // exception gives UNKNOWN.
                                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                                    }catch (e: Exception){
                                        return@withContext Result.Error(DataError.UNKNOWN.value)
                                    }
                                }
                            }else{
                                // For example, a reply with a success status, a true service
                                // status and null data ends here as NULL_DATA.
                                return@withContext Result.Error(DataError.NULL_DATA.value)
                            }
                        }
                        // Any authentication status other than failed and success gives
                        // AUTH_STATUS.
                        resp.authenticate.status != "success" -> return@withContext Result.Error(DataError.AUTH_STATUS.value)
                        (resp.services[0].response.status) == false -> {
                            // A false service status returns the first message text.
                            val keys = resp.services[0].response.msg[0].keys
                            val errorMessage = resp.services[0].response.msg[0].getValue(keys.first())
                            return@withContext Result.Error(errorMessage)
                        }
                        resp.services[0].response.data == null -> return@withContext Result.Error(DataError.NULL_DATA.value)
                        else -> return@withContext Result.Error(DataError.UNKNOWN.value)
                    }
                }catch (e: JsonConvertException){
                    // Only the ApiResponse conversion is caught here.
                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                }catch (e: NoTransformationFoundException){
                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                }
            }
            // 408 and 429 have dedicated errors, 5xx gives SERVER, and the rest give UNKNOWN.
            408 -> return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            429 -> return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)
            in 500..599 -> return@withContext Result.Error(DataError.SERVER.value)
            else -> return@withContext Result.Error(DataError.UNKNOWN.value)
        }
    }

    // createProjectTask reads the stored session values, posts the project task request and maps the
    // response or failure onto a Result.
    override suspend fun createProjectTask(
        identifier: CreateProjectTaskIdentifier,
        param: CreateProjectTaskParam,
        serviceCall: String
    ): Result<CreateProjectTaskResponse, String> {
        // This function's body is a return of withContext(Dispatchers.IO), so the Result produced
        // in the block is what the caller receives.
        return withContext(Dispatchers.IO) {
            // Only the request itself maps network failures; parsing failures are handled below
            val response = try {
                // The four settings are read fresh for every create.
                val url = prefs.getStringPreference("url").first()
                val apikey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userid = prefs.getStringPreference("userid").first()

                // Named arguments keep Authenticate independent of its parameter order.
                val baseModel =
                    BaseModel(
                        authenticate =
                            BaseModel.Authenticate(
                                apikey = apikey,
                                token = token,
                                currentUser = userid
                            ),
                        services =
                            listOf(
                                BaseModel.Service(
                                    call = serviceCall,
                                    identifier = identifier,
                                    params = param
                                )
                            )
                    )

                // This encoder sets only ignoreUnknownKeys.
                val json = Json { ignoreUnknownKeys = true }

                // The explicit String type only documents the result. The serializer is inferred
                // from the static BaseModel type of baseModel.
                val data:String = json.encodeToString(baseModel)

                // submitForm without a block posts the form URL-encoded, since POST is its default
                // when the parameters are not placed in the query.
                httpClient.submitForm(
                    url = constructUrl(url),
                    formParameters = Parameters.build {
                        append("data", data)
                        append("webservicefor", "f5_mobile")
                    }
                )
            } catch (e: SocketTimeoutException) {
                // A socket timeout gives REQUEST_TIMEOUT.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                // An unresolved host gives NO_INTERNET.
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // coroutineContext is the scope's context, so a cancelled job is rethrown here
                // instead of becoming UNKNOWN.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // The switch is an expression, and the Result of each arm becomes the block's value.
            when (response.status.value) {
                in 200..299 -> {
                    try {
                        // The reply is converted into ApiResponse, and conversion failures are
                        // caught at the end of this branch.
                        val apiResponse: ApiResponse = response.body()

                        // Check auth status failed
                        if (apiResponse.authenticate.status == "failed") {
                            // E015 gives LOGOUT, and any other failure gives the server message or
                            // UNKNOWN.
                            val error = apiResponse.authenticate.error
                            return@withContext if (error?.code == "E015") {
                                Result.Error(DataError.LOGOUT.value)
                            } else {
                                Result.Error(error?.message ?: DataError.UNKNOWN.value)
                            }
                        }

                        // Check auth status success and service response status success
                        if (apiResponse.authenticate.status == "success" &&
                            apiResponse.services[0].response.status &&
                            apiResponse.services[0].response.data != null) {

                            // Response message code should be one of M003, M004, M005, M006
                            return@withContext if (apiResponse.services[0].response.msg[0].keys.contains("M003") ||
                                apiResponse.services[0].response.msg[0].keys.contains("M004") ||
                                apiResponse.services[0].response.msg[0].keys.contains("M005") ||
                                apiResponse.services[0].response.msg[0].keys.contains("M006")) {
                                // The four accepted keys lead here, while any other first key
                                // returns its text in the else branch below.
                                try {
                                    val json = Json { ignoreUnknownKeys = true }
                                    // The declared type CreateProjectTaskResponse selects the
                                    // serializer that decodeFromString infers.
                                    val responseData: CreateProjectTaskResponse = json.decodeFromString(apiResponse.services[0].response.data!!.toString())
                                    Result.Success(responseData)
                                } catch (e: SerializationException) {
                                    // A decode mismatch gives SERIALIZATION, and any other
                                    // exception gives UNKNOWN.
                                    Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    Result.Error(DataError.UNKNOWN.value)
                                }
                            } else {
                                // The first key's text is the error, for example a single entry
                                // with the text Name required gives Error(Name required).
                                Result.Error(apiResponse.services[0].response.msg[0].getValue(
                                    apiResponse.services[0].response.msg[0].keys.first()
                                ))
                            }
                        } else {
                            // Handle other failure cases
                            when {
                                // Check authenticate is failed or not
                                apiResponse.authenticate.status != "success" -> {
                                    return@withContext Result.Error(DataError.AUTH_STATUS.value)
                                }
                                // Check service response is failed or not
                                !apiResponse.services[0].response.status -> {
                                    return@withContext Result.Error(
                                        apiResponse.services[0].response.msg[0].getValue(
                                            apiResponse.services[0].response.msg[0].keys.first()
                                        )
                                    )
                                }
                                // Check service response is null or not
                                apiResponse.services[0].response.data == null -> {
                                    return@withContext Result.Error(DataError.NULL_DATA.value)
                                }
                                // Otherwise unknown error
                                else -> return@withContext Result.Error(DataError.UNKNOWN.value)
                            }
                        }
                    } catch (e: JsonConvertException) {
                        // Only the ApiResponse conversion is caught here.
                        Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        Result.Error(DataError.SERIALIZATION.value)
                    }
                }

                // 500 together with 501..599 covers the same codes as the 500..599 range used
                // elsewhere.
                500, in 501..599 -> { Result.Error(DataError.SERVER.value) }
                // 408 and 429 are exact codes that do not overlap the 5xx arm, so their position
                // after it does not matter.
                408 -> { Result.Error(DataError.REQUEST_TIMEOUT.value) }
                429 -> { Result.Error(DataError.TOO_MANY_REQUESTS.value) }
                else -> { Result.Error(DataError.UNKNOWN.value) }
            }
        }
    }

    /**
     * The signature returns the tag strings rather than the decoded DTO. The block below yields a
     * Result over AllTagsDto, and the map after it turns that into a list.
     */
    override suspend fun getAllTags(
        serviceCall: String,
        identifier: GetAllTagIdentifier,
        params: GetAllTagParam
    ): Result<List<String>, String> {
        // The map applied after this block turns a successful AllTagsDto into the tag of each
        // tagList entry, in list order. For example, a tagList holding entries tagged a and b
        // becomes [a, b].
        return withContext(Dispatchers.IO) {
            val response = try {

                // The four settings are read fresh from their preference Flows on every call.
                val url = prefs.getStringPreference("url").first()
                val apikey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userid = prefs.getStringPreference("userid").first()

                // Named arguments keep Authenticate independent of its parameter order.
                val baseModel = BaseModel(
                    authenticate = BaseModel.Authenticate(
                        apikey = apikey,
                        token = token,
                        currentUser = userid
                    ),
                    services = listOf(
                        BaseModel.Service(
                            call = serviceCall,
                            identifier = identifier,
                            params = params
                        )
                    )
                )

                // The builder form with createBaseModelJson writes the envelope like the other
                // methods that use that configuration.
                val jsonString = Json(builderAction = createBaseModelJson).encodeToString(
                    BaseModel.serializer(
                        GetAllTagIdentifier.serializer(),
                        GetAllTagParam.serializer()
                    ),
                    baseModel
                )


                // post sends at once to the address from constructUrl, with the form body set in
                // the block.
                httpClient.post(constructUrl(url)) {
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
                // A socket timeout gives REQUEST_TIMEOUT.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                // An unresolved host gives NO_INTERNET.
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Cancellation is rethrown by ensureActive, and other failures give UNKNOWN.
                currentCoroutineContext().ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // 2xx parses the body, 408 and 429 get dedicated errors, 5xx gives SERVER, and
            // anything else gives UNKNOWN.
            when (response.status.value) {
                in 200..299 -> {
                    try {
                        // The reply is converted into ApiResponse, and conversion failures are
                        // caught at the end of this branch.
                        val res = response.body<ApiResponse>()

                        // E015 gives LOGOUT, and any other failure gives the server message or
                        // UNKNOWN.
                        if (res.authenticate.status == "failed") {
                            if (res.authenticate.error?.code == "E015") {
                                return@withContext Result.Error(DataError.LOGOUT.value)
                            } else {
                                return@withContext Result.Error(
                                    res.authenticate.error?.message ?: DataError.UNKNOWN.value
                                )
                            }
                        } else if (res.authenticate.status != "success") {
                            // Authentication is settled before the service is read. Any status
                            // other than failed or success stops here, so the else branch only
                            // runs for success.
                            return@withContext Result.Error(DataError.AUTH_STATUS.value)
                        } else {
                            // get(0) reads the first service, as the [0] index does in the other
                            // methods. The service, its response and data are kept in locals to
                            // shorten the checks.
                            var service = res.services.get(0)
                            var serviceResponse = service.response
                            var data = serviceResponse.data

                            // Decoding needs a true service status and non-null data. Otherwise
                            // the else branch reports which of the two was missing.
                            if (serviceResponse.status && data != null) {
                                // The keys of the first message map decide between decoding and an
                                // error text.
                                var msgKeys = serviceResponse.msg.get(0).keys
                                // Only these message keys allow the data to be decoded; any other key carries an error
                                if (msgKeys.contains("M003") || msgKeys.contains("M004") || msgKeys.contains(
                                        "M005"
                                    ) || msgKeys.contains("M006")
                                ) {
                                    // return@withContext returns the value of the try, or of the
                                    // catch that runs.
                                    return@withContext try {
                                        // decodeFromString gets AllTagsDto.serializer() explicitly
                                        // along with the type argument, and the JSON text of the
                                        // local data element is the input.
                                        val dto =
                                            Json(builderAction = verifyBasicDataJson).decodeFromString<AllTagsDto>(
                                                AllTagsDto.serializer(),
                                                data.toString()
                                            )
                                        Result.Success(dto)
                                    } catch (e: SerializationException) {
                                        // A decode mismatch gives SERIALIZATION, and any other
                                        // exception gives UNKNOWN.
                                        Result.Error(DataError.SERIALIZATION.value)
                                    } catch (e: Exception) {
                                        Result.Error(DataError.UNKNOWN.value)
                                    }
                                } else {
                                    // With none of the four keys, the text under the first key is
                                    // the error.
                                    return@withContext Result.Error(
                                        serviceResponse.msg.get(0).getValue(
                                            msgKeys.first()
                                        )
                                    )
                                }
                            } else {
                                // A false service status returns the first message text.
                                if (!serviceResponse.status) {
                                    var msgKeys = serviceResponse.msg.get(0).keys
                                    return@withContext Result.Error(
                                        serviceResponse.msg.get(0).getValue(
                                            msgKeys.first()
                                        )
                                    )
                                } else if (data == null) {
                                    // A true status with null data gives NULL_DATA.
                                    return@withContext Result.Error(DataError.NULL_DATA.value)
                                } else {
                                    return@withContext Result.Error(DataError.UNKNOWN.value)
                                }
                            }
                        }
                    } catch (e: JsonConvertException) {
                        // Only the ApiResponse conversion is caught here.
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    }
                }

                // 408 and 429 have dedicated errors, 5xx gives SERVER, and any other code gives
                // UNKNOWN.
                408 -> return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
                429 -> return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)
                in 500..599 -> return@withContext Result.Error(DataError.SERVER.value)
                else -> return@withContext Result.Error(DataError.UNKNOWN.value)
            }
        }.map { it.tagList.map{it.tag} }

    }

    /**
     * Returns DeleteTaskResponse or an error string. All checks on the reply are nested ifs whose
     * leaves each return.
     */
    override suspend fun deleteTask(
        identifier: DeleteTaskIdentifier,
        params: DeleteTaskParam,
        serviceCall: String
    ): Result<DeleteTaskResponse, String> = withContext(Dispatchers.IO) {
        // Only reading the preferences and sending the request map network failures to errors
        val response = try {
            // The four settings are read fresh for every delete.
            val url = prefs.getStringPreference("url").first()
            val apiKey = prefs.getStringPreference("apikey").first()
            val token = prefs.getStringPreference("token").first()
            val userId = prefs.getStringPreference("userid").first()

            // Named arguments keep Authenticate independent of its parameter order.
            val baseModel = BaseModel(
                authenticate = BaseModel.Authenticate(apikey = apiKey, token = token, currentUser = userId),
                services = listOf(
                    BaseModel.Service(
                        call = serviceCall,
                        identifier = identifier,
                        params = params,
                    )
                )
            )

            // The generic BaseModel serializer is built from this method's identifier and param
            // serializers.
            val serializer =
                BaseModel.serializer(DeleteTaskIdentifier.serializer(), DeleteTaskParam.serializer())

            // The envelope is encoded with a Json instance that only sets ignoreUnknownKeys.
            val jsonString = Json { ignoreUnknownKeys = true }
                .encodeToString(serializer, baseModel)

            // The builder form of post sets the address with url() and the form body inside the
            // block.
            httpClient.post {
                url(constructUrl(url))
                setBody(
                    FormDataContent(Parameters.build {
                        append("data", jsonString)
                        append("webservicefor", "f5_mobile")
                    })
                )
                method = HttpMethod.Post
            }
        } catch (e: SocketTimeoutException) {
            // A socket timeout gives REQUEST_TIMEOUT.
            return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
        } catch (e: UnresolvedAddressException) {
            // An unresolved host gives NO_INTERNET.
            return@withContext Result.Error(DataError.NO_INTERNET.value)
        } catch (e: Exception) {
            // coroutineContext is the scope's context, so ensureActive rethrows a cancellation
            // before UNKNOWN is returned.
            coroutineContext.ensureActive()
            return@withContext Result.Error(DataError.UNKNOWN.value)
        }

        // 2xx parses the body, 408 and 429 get dedicated errors, 5xx gives SERVER, and anything
        // else gives UNKNOWN.
        when (response.status.value) {
            in 200..299 -> {

                try {
                    // The reply is converted into ApiResponse, and conversion failures are caught
                    // at the end of this branch.
                    val apiResponse = response.body<ApiResponse>()

                    // E015 gives LOGOUT, and any other failure gives the server message or
                    // UNKNOWN.
                    if (apiResponse.authenticate.status == "failed") {
                        if (apiResponse.authenticate.error?.code == "E015") {
                            return@withContext Result.Error(
                                DataError.LOGOUT.value
                            )
                        } else {
                            return@withContext Result.Error(
                                apiResponse.authenticate.error?.message ?: DataError.UNKNOWN.value
                            )
                        }
                    } else if (apiResponse.authenticate.status == "success") {
                        // The service status is tested first, then the data, then the message
                        // keys, and each leaf returns.
                        if (apiResponse.services[0].response.status) {
                            if (apiResponse.services[0].response.data != null) {
                                // toList() copies the keys in the map's iteration order, so
                                // first() below names the same first key the map yields.
                                val msgKeys =
                                    apiResponse.services[0].response.msg[0].keys.toList()

                                // Any of the four keys lets the data decode.
                                if (msgKeys.contains("M003") || msgKeys.contains("M004") || msgKeys.contains(
                                        "M005"
                                    ) || msgKeys.contains("M006")
                                ) {

                                    try {
                                        // The data element's JSON text is decoded with
                                        // ignoreUnknownKeys and the explicit DeleteTaskResponse
                                        // serializer.
                                        val decodedResponse = Json { ignoreUnknownKeys = true }
                                            .decodeFromString(
                                                DeleteTaskResponse.serializer(),
                                                apiResponse.services[0].response.data!!.toString()
                                            )

                                        return@withContext Result.Success(
                                            decodedResponse
                                        )
                                    } catch (e: SerializationException) {
                                        // A decode mismatch gives SERIALIZATION, and any other
                                        // exception gives UNKNOWN.
                                        return@withContext Result.Error(
                                            DataError.SERIALIZATION.value
                                        )
                                    } catch (e: Exception) {
                                        return@withContext Result.Error(
                                            DataError.UNKNOWN.value
                                        )
                                    }
                                } else {
                                    // The text under the first key is returned as the error.
                                    val msgValue =
                                        apiResponse.services[0].response.msg[0].getValue(msgKeys.first())
                                    return@withContext Result.Error(
                                        msgValue
                                    )
                                }
                            } else {
                                // A true service status with null data gives NULL_DATA.
                                return@withContext Result.Error(
                                    DataError.NULL_DATA.value
                                )
                            }
                        } else {
                            // A false service status returns the text under the first message key.
                            val msgKeys = apiResponse.services[0].response.msg[0].keys.toList()
                            val msgValue =
                                apiResponse.services[0].response.msg[0].getValue(msgKeys.first())
                            return@withContext Result.Error(msgValue)
                        }
                    } else {
                        // Any authentication status other than failed and success gives
                        // AUTH_STATUS.
                        return@withContext Result.Error(DataError.AUTH_STATUS.value)
                    }
                } catch (e: JsonConvertException) {
                    // Only the ApiResponse conversion is caught here.
                    return@withContext Result.Error(
                        DataError.SERIALIZATION.value
                    )
                } catch (e: NoTransformationFoundException) {
                    return@withContext Result.Error(
                        DataError.SERIALIZATION.value
                    )
                }

            }

            // HTTP 408 is reported like a socket timeout.
            408 -> {
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            }

            // HTTP 429 gives TOO_MANY_REQUESTS, and 5xx gives SERVER.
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

    // Posts the task checklist update on the IO dispatcher and maps the reply or any
    // failure to a Result.
    override suspend fun updateTaskChecklists(
        identifier: UpdateTaskChecklistsIdentifier,
        params: UpdateTaskChecklistsParam,
        serviceCall: String
    ): Result<UpdateTaskChecklistsResponse, String> {
        // The Result built in this block is what the function returns.
        return withContext(Dispatchers.IO) {
            val response = try {
                // The four settings are read fresh on every call.
                val url = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token = prefs.getStringPreference("token").first()
                val userid = prefs.getStringPreference("userid").first()
                // Authenticate and Service get positional arguments, so they must follow the
                // parameter order of those constructors.
                val baseModel = BaseModel(
                    authenticate = BaseModel.Authenticate(apiKey, token, userid),
                    services = listOf(
                        BaseModel.Service(
                            serviceCall,
                            identifier,
                            params
                        )
                    )
                )
                // This encoder sets only ignoreUnknownKeys, and the explicit serializer supplies
                // the generic BaseModel types.
                val json = Json { ignoreUnknownKeys = true }
                val jsonString = json.encodeToString(
                    BaseModel.serializer(
                        UpdateTaskChecklistsIdentifier.serializer(),
                        UpdateTaskChecklistsParam.serializer()
                    ),
                    baseModel
                )

                // post sends at once to the address from constructUrl, with the form body set in
                // the block.
                httpClient.post(constructUrl(url)) {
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
                // A socket timeout gives REQUEST_TIMEOUT.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (_: UnresolvedAddressException) {
                // An unresolved host gives NO_INTERNET.
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // coroutineContext is the scope's context, so a cancelled job is rethrown before
                // UNKNOWN is returned.
                coroutineContext.ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // 2xx parses the body, 408 and 429 get dedicated errors, 5xx gives SERVER, and
            // anything else gives UNKNOWN.
            when (response.status.value) {
                in 200..299 -> {
                    try {

                        // The body is read as a nullable ApiResponse.
                        val fetchedData: ApiResponse? = response.body()
                        // This bare !! throws a NullPointerException for a null body and otherwise
                        // smart-casts fetchedData to non-null for the checks below.
                        fetchedData!!

                        // E015 gives LOGOUT, and any other failure gives the server message or
                        // UNKNOWN.
                        if (fetchedData.authenticate.status == "failed") {
                            return@withContext if (fetchedData.authenticate.error?.code == "E015") {
                                Result.Error(DataError.LOGOUT.value)
                            } else {
                                Result.Error(
                                    fetchedData.authenticate.error?.message ?: DataError.UNKNOWN.value
                                )
                            }
                        } else if (fetchedData.authenticate.status == "success") {
                            // Inside a success authentication, decoding needs a true service
                            // status and non-null data.
                            if (fetchedData.services[0].response.status &&
                                fetchedData.services[0].response.data != null
                            ) {

                                val keys = fetchedData.services[0].response.msg[0].keys

                                // Any of the four keys lets the data decode, and any other first
                                // key returns its text.
                                if (keys.contains("M003")
                                    || keys.contains("M004")
                                    || keys.contains("M005")
                                    || keys.contains("M006")
                                ) {
                                    try {

                                        // The data element's JSON text is decoded with
                                        // ignoreUnknownKeys and the explicit
                                        // UpdateTaskChecklistsResponse serializer.
                                        val json = Json { ignoreUnknownKeys = true }
                                        val parsed: UpdateTaskChecklistsResponse =
                                            json
                                                .decodeFromString(
                                                    UpdateTaskChecklistsResponse.serializer(),
                                                    fetchedData.services[0].response.data!!.toString()
                                                )

                                        return@withContext Result.Success(parsed)
                                    } catch (e: SerializationException) {
                                        // A decode mismatch gives SERIALIZATION, and any other
                                        // exception gives UNKNOWN.
                                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                                    } catch (e: Exception) {
                                        return@withContext Result.Error(DataError.UNKNOWN.value)
                                    }
                                } else {
                                    // The text under the first key is the error.
                                    return@withContext Result.Error(fetchedData.services[0].response.msg[0].getValue(
                                        keys.first()
                                    ))
                                }
                            } else {
                                // This if-chain is returned as one value. A false status gives the
                                // first message text, and a true status with null data gives
                                // NULL_DATA.
                                return@withContext if (!fetchedData.services[0].response.status) {
                                    val keys = fetchedData.services[0].response.msg[0].keys
                                    Result.Error(fetchedData.services[0].response.msg[0].getValue(keys.first()))
                                } else if (fetchedData.services[0].response.data == null) {
                                    Result.Error(DataError.NULL_DATA.value)
                                } else Result.Error(DataError.UNKNOWN.value)
                            }
                        } else {
                            // Any authentication status other than failed and success gives
                            // AUTH_STATUS.
                            return@withContext Result.Error(DataError.AUTH_STATUS.value)
                        }
                    } catch (e: JsonConvertException) {
                        // Only the ApiResponse conversion is caught here.
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    }
                }

                // HTTP 408 is reported like a socket timeout.
                408 -> return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)

                // HTTP 429 gives TOO_MANY_REQUESTS, 5xx gives SERVER, and any other code gives
                // UNKNOWN.
                429 -> return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)

                in 500..599 -> return@withContext Result.Error(DataError.SERVER.value)

                else -> return@withContext Result.Error(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Each call reads the URL and credentials from AppPreferences, then posts one service request as
     * form data.
     */
    // Posts the task status update and maps the HTTP status and the response body to a Result.
    override suspend fun updateTaskStatus(
        identifier: StartCompleteTaskIdentifier,
        params: StartCompleteTaskParam,
        serviceCall: String
    ): Result<StartCompleteTaskResponse, String> {
        // The Result built in this block is what the function returns.
        return withContext(Dispatchers.IO) {
            val response = try {
                // The stored url is read as webserviceURL, and the credentials follow from their
                // own preferences.
                val webserviceURL = prefs.getStringPreference("url").first()
                val apiKey = prefs.getStringPreference("apikey").first()
                val token =
                    prefs.getStringPreference("token").first()
                val userId = prefs.getStringPreference("userid").first()

                // The envelope is built inline as the argument to encodeToString.
                // createBaseModelJson is invoked on the builder receiver, as in getActiveProjects.
                val jsonString = Json {
                    createBaseModelJson()
                }.encodeToString(
                    BaseModel.serializer(
                        StartCompleteTaskIdentifier.serializer(),
                        StartCompleteTaskParam.serializer()
                    ),
                    BaseModel(
                        BaseModel.Authenticate(
                            apiKey,
                            token,
                            userId
                        ),
                        listOf(
                            BaseModel.Service(
                                call = serviceCall,
                                identifier = identifier,
                                params = params
                            )
                        )
                    )
                )

                // The builder form of post sets the address with url() and the form body inside
                // the block.
                httpClient.post {
                    url(constructUrl(webserviceURL))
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
                // A socket timeout gives REQUEST_TIMEOUT.
                return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
            } catch (e: UnresolvedAddressException) {
                // An unresolved host gives NO_INTERNET.
                return@withContext Result.Error(DataError.NO_INTERNET.value)
            } catch (e: Exception) {
                // Cancellation is rethrown by ensureActive, and other failures give UNKNOWN.
                currentCoroutineContext().ensureActive()
                return@withContext Result.Error(DataError.UNKNOWN.value)
            }

            // 2xx parses the body, 408 and 429 get dedicated errors, 5xx gives SERVER, and
            // anything else gives UNKNOWN.
            when (response.status.value) {
                in 200..299 -> {
                    try {
                        // The reply is converted into ApiResponse, and conversion failures are
                        // caught at the end of this branch.
                        val apiResponse = response.body<ApiResponse>()
                        // E015 gives LOGOUT, and any other failure gives the server message or
                        // UNKNOWN.
                        if (apiResponse.authenticate.status == "failed") {
                            if (apiResponse.authenticate.error?.code == "E015") {
                                return@withContext Result.Error(DataError.LOGOUT.value)
                            } else {
                                return@withContext Result.Error(
                                    apiResponse.authenticate.error?.message
                                        ?: DataError.UNKNOWN.value
                                )
                            }
                        } else if (apiResponse.authenticate.status == "success" && apiResponse.services[0].response.status && apiResponse.services[0].response.data != null) {
                            // Only the first message map's keys decide between decoding and an
                            // error text.
                            val msgCodeKeys = apiResponse.services[0].response.msg[0].keys
                            if (msgCodeKeys.contains("M003") || msgCodeKeys.contains("M004") || msgCodeKeys.contains(
                                    "M005"
                                ) || msgCodeKeys.contains("M006")
                            ) {
                                try {
                                    // verifyBasicDataJson is invoked on the builder receiver, so
                                    // the data is read under that configuration rather than the
                                    // one that parsed ApiResponse.
                                    val decodedResponse = Json {
                                        verifyBasicDataJson()
                                    }.decodeFromString<StartCompleteTaskResponse>(
                                        apiResponse.services[0].response.data!!.toString()
                                    )
                                    return@withContext Result.Success(decodedResponse)
                                } catch (e: SerializationException) {
                                    // A decode mismatch gives SERIALIZATION, and any other
                                    // exception gives UNKNOWN.
                                    return@withContext Result.Error(DataError.SERIALIZATION.value)
                                } catch (e: Exception) {
                                    return@withContext Result.Error(DataError.UNKNOWN.value)
                                }
                            } else {
                                // With none of the four keys, the text under the first key is the
                                // error.
                                return@withContext Result.Error(
                                    apiResponse.services[0].response.msg[0].getValue(msgCodeKeys.first())
                                )
                            }
                        } else if (apiResponse.authenticate.status != "success") {
                            // Any authentication status other than failed and success gives
                            // AUTH_STATUS.
                            return@withContext Result.Error(DataError.AUTH_STATUS.value)
                        } else if (!apiResponse.services[0].response.status) {
                            // A false service status returns the first message text.
                            val msgCodeKeys = apiResponse.services[0].response.msg[0].keys
                            return@withContext Result.Error(
                                apiResponse.services[0].response.msg[0].getValue(msgCodeKeys.first())
                            )
                        } else if (apiResponse.services[0].response.data == null) {
                            // Success without data gives NULL_DATA.
                            return@withContext Result.Error(DataError.NULL_DATA.value)
                        }
                        // UNKNOWN is returned for any case in which none of the branches above
                        // returned.
                        return@withContext Result.Error(DataError.UNKNOWN.value)
                    } catch (e: JsonConvertException) {
                        // Only the ApiResponse conversion is caught here.
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    } catch (e: NoTransformationFoundException) {
                        return@withContext Result.Error(DataError.SERIALIZATION.value)
                    }
                }
                // HTTP 408 is reported like a socket timeout.
                408 -> {
                    return@withContext Result.Error(DataError.REQUEST_TIMEOUT.value)
                }
                // HTTP 429 gives TOO_MANY_REQUESTS, and 5xx gives SERVER.
                429 -> {
                    return@withContext Result.Error(DataError.TOO_MANY_REQUESTS.value)
                }
                in 500..599 -> {
                    return@withContext Result.Error(DataError.SERVER.value)
                }
                else -> return@withContext Result.Error(DataError.UNKNOWN.value)
            }
        }
    }
}
