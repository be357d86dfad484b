/*
 * Builds an ActProjViewModel for Koin, taking its repository and message passer from the scope
 * that resolves it, in the Scope-plus-ParametersHolder shape Koin uses for definitions.
 */
package com.app.omnna.di

import androidx.lifecycle.ViewModel
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.active_projects.domain.ActiveProjRepository
import com.app.omnna.features.active_projects.presentation.viewmodel.ActProjViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActProjViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * The parameters are ignored, and each get looks up its type with no qualifier, so a missing
     * binding makes Koin throw here when the view model is created.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        ActProjViewModel(
            activeProjRepository = scope.get(ActiveProjRepository::class, null, null),
            messagePasser = scope.get(MessagePasser::class, null, null)
        )
}
