/*
 * Builds the app-level AppViewmodel, whose only dependency is AppPreferences from the Koin scope.
 */
package com.app.omnna.di

import androidx.lifecycle.ViewModel
import com.app.omnna.app.AppViewmodel
import com.app.omnna.core.data.AppPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AppViewmodelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * Unlike the feature view models, this one gets no repository or MessagePasser.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AppViewmodel(
            prefs = scope.get(AppPreferences::class, null, null)
        )
}
