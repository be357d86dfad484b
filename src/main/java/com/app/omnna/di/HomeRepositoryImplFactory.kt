/*
 * Builds the home repository from AppPreferences and an AppVersionProvider, both resolved from the
 * Koin scope.
 */
package com.app.omnna.di

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.utils.AppVersionProvider
import com.app.omnna.features.home.data.HomeRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class HomeRepositoryImplFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Both dependencies are looked up by class with no qualifier, and the ParametersHolder is
     * ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        HomeRepositoryImpl(
            prefs = scope.get(AppPreferences::class, null, null),
            appVersionProvider = scope.get(AppVersionProvider::class, null, null),
        )

}
