/*
 * Creates the item templates view model from the item repository and the shared message passer,
 * both resolved from the calling Koin scope.
 */
package com.app.omnna.di

import androidx.lifecycle.ViewModel

import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.templates.items.domain.AllItemsRepository
import com.app.omnna.features.templates.items.presentation.viewmodel.AllItemsViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AllItemsViewModelDefinition : (Scope, ParametersHolder) -> ViewModel {
    /**
     * Each call builds a fresh view model. Any Koin parameters passed in are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        val repository = scope.get<AllItemsRepository>()
        val messagePasser = scope.get<MessagePasser>()

        return AllItemsViewModel(repository, messagePasser)
    }
}
