/*
 * Builds the authentication repository from AppPreferences and an AuthDataSource, both resolved
 * from the Koin scope.
 */
package com.app.omnna.di

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.features.auth.data.networking.AuthDataSource
import com.app.omnna.features.auth.data.repository.AuthRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AuthRepositoryImplFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Named arguments are evaluated in the order written, so AppPreferences is resolved before the
     * data source, and a failure on prefs stops the data source from being resolved.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AuthRepositoryImpl(
            prefs = scope.get(AppPreferences::class, null, null),
            authDataSource = scope.get(AuthDataSource::class, null, null),
        )
}
