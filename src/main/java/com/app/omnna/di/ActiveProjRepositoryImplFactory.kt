/*
 * Builds the active-projects repository from a data source and AppPreferences, both resolved from
 * the Koin scope.
 */
package com.app.omnna.di

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.features.active_projects.data.networking.ActiveProjDataSource
import com.app.omnna.features.active_projects.data.repository.ActiveProjRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveProjRepositoryImplFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The data source is requested by its interface, ActiveProjDataSource, so whatever is bound to
     * that type gets injected, whether or not it is ActiveProjDataSourceImpl.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        ActiveProjRepositoryImpl(
            activeProjDataSource = scope.get(ActiveProjDataSource::class, null, null),
            prefs = scope.get(AppPreferences::class, null, null)
        )

}
