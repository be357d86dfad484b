/*
 * Builds SettingsViewModel for Koin from the SettingsRepository bound in the scope.
 */
package com.app.omnna.di

import androidx.lifecycle.ViewModel
import com.app.omnna.features.settings.domain.SettingsRepository
import com.app.omnna.features.settings.presentation.viewmodel.SettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SettingsViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * The repository is resolved by its interface, and the passed parameters are never read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        SettingsViewModel(
            settingsRepository = scope.get(SettingsRepository::class, null, null),
        )
}
