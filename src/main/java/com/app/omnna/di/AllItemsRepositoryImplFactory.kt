/*
 * Builds the item-templates repository from the AllItemsDataSource that the Koin scope resolves.
 */
package com.app.omnna.di

import com.app.omnna.features.templates.items.data.networking.AllItemsDataSource
import com.app.omnna.features.templates.items.data.repository.AllItemsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AllItemsRepositoryImplFactory: Function2<Scope, ParametersHolder, Any>{
    /**
     * The data source is looked up by interface with no qualifier, so the default binding for that
     * type is used.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AllItemsRepositoryImpl(
            allItemsDataSource = scope.get(AllItemsDataSource::class, null, null)
        )
}
