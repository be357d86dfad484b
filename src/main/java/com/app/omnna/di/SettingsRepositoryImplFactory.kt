/*
 * Builds the settings repository, whose single dependency is the AppPreferences in the Koin scope.
 */
package com.app.omnna.di

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.features.settings.data.SettingsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SettingsRepositoryImplFactory: Function2<Scope, ParametersHolder, Any> {
    /**
     * The repository's constructor parameter is appPreferences rather than the prefs name the
     * other factories pass to.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder)=SettingsRepositoryImpl(
        appPreferences =scope.get(AppPreferences::class, null, null)
    )
}
