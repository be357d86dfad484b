/*
 * Creates the authentication network data source from the HttpClient and AppPreferences bound in
 * the Koin scope.
 */
package com.app.omnna.di

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.features.auth.data.networking.AuthDataSourceImpl
import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AuthDataSourceImplFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * A new instance is constructed on each call, and the ParametersHolder is never read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AuthDataSourceImpl(
            httpClient = scope.get(HttpClient::class, null, null),
            prefs = scope.get(AppPreferences::class, null, null)
        )

}
