/*
 * Creates the checklist-templates network data source from the HttpClient and AppPreferences in
 * the Koin scope.
 */
package com.app.omnna.di

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.features.templates.check_lists.data.networking.AllCheckListsDataSourceImpl
import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AllCheckListsDataSourceImplFactory:Function2<Scope, ParametersHolder, Any>{
    /**
     * A new instance is built on every call, and the ParametersHolder argument is never read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AllCheckListsDataSourceImpl(
            httpClient = scope.get(HttpClient::class, null, null),
            prefs = scope.get(AppPreferences::class, null, null)
        )
}
