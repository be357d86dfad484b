/*
 * Declares suspend calls for signing in and for fetching an API key, each returning a Result whose
 * error side is a String.
 */
package com.app.omnna.features.auth.data.networking

import com.app.omnna.core.domain.Result
import com.app.omnna.features.auth.data.dto.AuthRequestIdentifier
import com.app.omnna.features.auth.data.dto.AuthRequestParam
import com.app.omnna.features.auth.data.dto.AuthResponseData

interface AuthDataSource {
     suspend fun signIn(identifier: AuthRequestIdentifier, params: AuthRequestParam, serviceCall: String): Result<AuthResponseData, String>
     /**
      * Success value and error are both Strings, so callers can tell them apart only by the Result
      * case.
      */
     suspend fun getAPIKey(serviceCall: String): Result<String, String>
}
