/*
 * Builds AuthViewModel for Koin from the AuthRepository and MessagePasser in the scope.
 */
package com.app.omnna.di

import androidx.lifecycle.ViewModel
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.auth.domain.AuthRepository
import com.app.omnna.features.auth.presentation.viewmodel.AuthViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AuthViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * The repository is requested by its interface, so the view model gets whatever is bound to
     * AuthRepository, and a missing binding throws at creation.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AuthViewModel(
            authRepository = scope.get(AuthRepository::class, null, null),
            messagePasser = scope.get(MessagePasser::class, null, null),
        )
}
