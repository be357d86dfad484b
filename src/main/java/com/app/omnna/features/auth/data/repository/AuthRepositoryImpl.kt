/*
 * Signs a user in against a server whose URL is supplied at sign-in, and keeps the session in
 * AppPreferences. signIn stores the URL, fetches an API key, authenticates with the name and
 * password, then copies the role, user, company and token fields from the response into
 * preferences. getAuthData reads the saved URL, username and password back, and signOut clears the
 * key and token. No state is kept in fields; every value passes through preference keys, so the
 * methods depend on one another only through those keys.
 */
package com.app.omnna.features.auth.data.repository

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.domain.Result
import com.app.omnna.features.auth.data.dto.AuthRequestIdentifier
import com.app.omnna.features.auth.data.dto.AuthRequestParam
import com.app.omnna.features.auth.data.dto.AuthResponseData
import com.app.omnna.features.auth.data.networking.AuthDataSource
import com.app.omnna.features.auth.domain.AuthRepository
import kotlinx.coroutines.flow.first

class AuthRepositoryImpl(
    private val prefs: AppPreferences,
    private val authDataSource: AuthDataSource
) : AuthRepository {
    override suspend fun signIn(
        url: String,
        name: String,
        password: String,
        isRemember: Boolean
    ): Result<AuthResponseData, String> {
        // The URL is written before the key request, so it stays saved even when the key fetch or
        // authentication later fails.
        prefs.setStringPreference("url", url)
        val getAPIKeyResult = getAPIKey()
        if (getAPIKeyResult is Result.Success) {
            prefs.setStringPreference("apikey", getAPIKeyResult.data)
        }
        // On a key error the error string is returned as is and authentication is never attempted;
        // any earlier "apikey" value is left untouched.
        if (getAPIKeyResult is Result.Error) {
            return Result.Error(getAPIKeyResult.error)
        }
        val authRequestIdentifier = AuthRequestIdentifier(password, "Mobile", name)
        val authResponseDataResult =
            authDataSource.signIn(
                authRequestIdentifier,
                AuthRequestParam,
                "user/authenticate"
            )
        when (authResponseDataResult) {
            is Result.Error -> {
                // On failure only "url" and possibly "apikey" have changed, so values from an
                // earlier session, such as "token", remain.
                return authResponseDataResult
            }

            is Result.Success -> {
                prefs.setBooleanPreference("isOnboarded", true)
                prefs.setBooleanPreference("isRemember", isRemember)
                prefs.setStringPreference("username", name)
                // Without remember me an empty string overwrites any previously saved password, so
                // an old password cannot outlive an unchecked sign-in.
                prefs.setStringPreference("password", if (isRemember) password else "")
                prefs.setStringPreference("url", url)

                prefs.setStringPreference("role", authResponseDataResult.data.role)
                prefs.setStringPreference("userid", authResponseDataResult.data.userid)
                // isAdmin goes through the string setter like the other response fields, so
                // readers get it back as a string.
                prefs.setStringPreference(
                    "isAdmin",
                    authResponseDataResult.data.isAdmin
                )
                prefs.setStringPreference(
                    "currency",
                    authResponseDataResult.data.currency
                )
                prefs.setStringPreference(
                    "dateFormat",
                    authResponseDataResult.data.dateFormat
                )
                prefs.setStringPreference(
                    "location",
                    authResponseDataResult.data.location
                )
                prefs.setStringPreference(
                    "locationId",
                    authResponseDataResult.data.locationId
                )
                prefs.setStringPreference("token", authResponseDataResult.data.token)

                prefs.setStringPreference(
                    "user_name",
                    authResponseDataResult.data.user.userName
                )
                prefs.setStringPreference(
                    "firstName",
                    authResponseDataResult.data.user.firstName
                )
                prefs.setStringPreference(
                    "lastName",
                    authResponseDataResult.data.user.lastName
                )
                prefs.setStringPreference(
                    "email",
                    authResponseDataResult.data.user.email
                )

                prefs.setStringPreference(
                    "organizationName",
                    authResponseDataResult.data.company.organizationName
                )
                prefs.setStringPreference(
                    "tagline",
                    authResponseDataResult.data.company.tagline
                )
                prefs.setStringPreference(
                    "website",
                    authResponseDataResult.data.company.website
                )
                prefs.setStringPreference(
                    "coshNam",
                    authResponseDataResult.data.company.coshNam
                )

                return authResponseDataResult
            }
        }
    }

    /**
     * The Triple is ordered url, username, password. When "isRemember" is false all three come
     * back as empty strings, even if a URL and username are saved.
     */
    override suspend fun getAuthData(): Triple<String, String, String> {
        // Stored credentials are only handed out when "remember me" was chosen
        return if (!prefs.getBooleanPreference("isRemember").first()) {
            Triple("", "", "")
        } else {
            val url = prefs.getStringPreference("url").first()
            val name = prefs.getStringPreference("username").first()
            val password = prefs.getStringPreference("password").first()
            Triple(url, name, password)
        }
    }

    /**
     * Only the key, token and onboarding flag are reset. Username, password, URL and "isRemember"
     * stay, so getAuthData still returns the saved credentials after sign-out. The result is
     * always Success with an empty string.
     */
    override suspend fun signOut(): Result<String, String> {
        prefs.setStringPreference("apikey", "")
        prefs.setStringPreference("token", "")
        prefs.setBooleanPreference("isOnboarded", false)
        return Result.Success("")
    }

    /**
     * The returned key is not stored here; only signIn saves it, and only on success.
     */
    private suspend fun getAPIKey(): Result<String, String> {
        return authDataSource.getAPIKey("apikey/get")
    }
}
