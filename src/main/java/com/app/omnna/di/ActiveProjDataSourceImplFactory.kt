/*
 * Creates the active-projects network data source, giving it the HttpClient and AppPreferences
 * bound in the Koin scope.
 */
package com.app.omnna.di

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.features.active_projects.data.networking.ActiveProjDataSourceImpl
import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveProjDataSourceImplFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The inferred return type of this override is the concrete class, but callers going through
     * Function2 only see Any.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        ActiveProjDataSourceImpl(
            httpClient = scope.get(HttpClient::class, null, null),
            prefs = scope.get(AppPreferences::class, null, null)
        )

}
