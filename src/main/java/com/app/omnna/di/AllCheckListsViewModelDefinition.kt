/*
 * Creates the checklist templates view model. It is typed as a function of scope and parameters so
 * that Koin can use it as a definition.
 */
package com.app.omnna.di

import androidx.lifecycle.ViewModel

import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.templates.check_lists.domain.AllCheckListsRepository
import com.app.omnna.features.templates.check_lists.presentation.viewmodel.AllCheckListsViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AllCheckListsViewModelDefinition : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Both dependencies are looked up in the given scope, and Koin throws if either type is
        // not registered. The parameters holder goes unused.
        val repository = scope.get<AllCheckListsRepository>()
        val messagePasser = scope.get<MessagePasser>()

        return AllCheckListsViewModel(repository, messagePasser)
    }
}
