/*
 * Builds the checklist repository around one dependency, the AllCheckListsDataSource bound in the
 * Koin scope.
 */
package com.app.omnna.di

import com.app.omnna.features.templates.check_lists.data.networking.AllCheckListsDataSource
import com.app.omnna.features.templates.check_lists.data.repository.AllCheckListsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AllCheckListsRepositoryImplFactory: Function2<Scope, ParametersHolder, Any>{
    /**
     * Unlike the active-projects repository, this one gets no AppPreferences, only the data source
     * resolved by its interface.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AllCheckListsRepositoryImpl(
            allCheckListsDataSource = scope.get(AllCheckListsDataSource::class, null, null)
        )
}
