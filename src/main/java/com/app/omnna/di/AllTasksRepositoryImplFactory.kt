/*
 * Builds the task-templates repository from the AllTasksDataSource that the Koin scope resolves.
 */
package com.app.omnna.di

import com.app.omnna.features.templates.tasks.data.networking.AllTasksDataSource
import com.app.omnna.features.templates.tasks.data.repository.AllTasksRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AllTasksRepositoryImplFactory: Function2<Scope, ParametersHolder, Any>{
    /**
     * The only dependency is requested by its interface, and the passed parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AllTasksRepositoryImpl(
            allTasksDataSource = scope.get(AllTasksDataSource::class, null, null)
        )
}
