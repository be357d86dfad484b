package com.app.omnna.features.auth.domain

import com.app.omnna.core.domain.Result
import com.app.omnna.features.auth.data.dto.AuthResponseData

interface AuthRepository {
    suspend fun signIn(url: String, name: String, password: String, isRemember: Boolean): Result<AuthResponseData, String>
    suspend fun signOut(): Result<String, String>
    /**
     * The stored url, name and password when remember-me was chosen, else three empty strings.
     */
    suspend fun getAuthData(): Triple<String, String, String>
}
