/*
 * Builds HomeViewModel for Koin, resolving two repositories, a message passer and an admin-check
 * use case from the same scope.
 */
package com.app.omnna.di

import androidx.lifecycle.ViewModel
import com.app.omnna.common.doamin.usecase.IsAdminUseCase
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.auth.domain.AuthRepository
import com.app.omnna.features.home.domain.HomeRepository
import com.app.omnna.features.home.presentation.viewmodel.HomeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Callers going through Function2 see the result as ViewModel, while direct calls to invoke get
 * HomeViewModel.
 */
class HomeViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * The four get calls run in argument order, so the first binding that is missing stops the
     * others from being resolved.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        HomeViewModel(
            homeRepository = scope.get(HomeRepository::class, null, null),
            authRepository = scope.get(AuthRepository::class, null, null),
            messagePasser = scope.get(MessagePasser::class, null, null),
            isAdminUseCase = scope.get(IsAdminUseCase::class, null, null),
        )
}
