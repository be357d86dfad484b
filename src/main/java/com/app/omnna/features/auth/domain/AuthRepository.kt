package com.app.omnna.features.auth.domain

import com.app.omnna.core.domain.Result
import com.app.omnna.features.auth.data.dto.AuthResponseData

interface AuthRepository {
    suspend fun signIn(url: String, name: String, password: String, isRemember: Boolean): Result<AuthResponseData, String>
    suspend fun signOut(): Result<String, String>
    /**
     * Null when no stored auth data exists; otherwise each Triple element may be null.
     */
    suspend fun getAuthData(): Triple<String?, String?, String?>?
}
