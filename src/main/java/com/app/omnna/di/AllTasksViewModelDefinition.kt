/*
 * Creates the task templates view model from the task repository and the message passer, both
 * resolved from the Koin scope it is invoked with.
 */
package com.app.omnna.di

import androidx.lifecycle.ViewModel

import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.templates.tasks.domain.AllTasksRepository
import com.app.omnna.features.templates.tasks.presentation.viewmodel.AllTasksViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AllTasksViewModelDefinition : (Scope, ParametersHolder) -> ViewModel {
    /**
     * Each invocation returns a new instance. Only the scope matters here, not the parameters.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        val repository = scope.get<AllTasksRepository>()
        val messagePasser = scope.get<MessagePasser>()

        return AllTasksViewModel(repository, messagePasser)
    }
}
