/*
 * Creates the item-templates network data source, passing it the HttpClient and AppPreferences
 * from the Koin scope.
 */
package com.app.omnna.di

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.features.templates.items.data.networking.AllItemsDataSourceImpl
import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AllItemsDataSourceImplFactory:Function2<Scope, ParametersHolder, Any>{
    /**
     * A new instance is built on each call, and a missing HttpClient or AppPreferences binding
     * makes the get call throw.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AllItemsDataSourceImpl(
            httpClient = scope.get(HttpClient::class, null, null),
            prefs = scope.get(AppPreferences::class, null, null)
        )
}
