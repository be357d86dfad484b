/*
 * Creates the task-templates network data source, passing it the HttpClient and AppPreferences
 * from the Koin scope.
 */
package com.app.omnna.di

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.features.templates.tasks.data.networking.AllTasksDataSourceImpl
import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AllTasksDataSourceImplFactory:Function2<Scope, ParametersHolder, Any>{
    /**
     * A new instance is built on each call, and callers going through Function2 see the result
     * only as Any.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AllTasksDataSourceImpl(
            httpClient = scope.get(HttpClient::class, null, null),
            prefs = scope.get(AppPreferences::class, null, null)
        )
}
