/*
 * Builds one Koin module that wires the app's dependency graph. It starts with shared singletons
 * for networking, preferences, storage and the admin check. Then, for each feature, it registers a
 * data source, a repository bound to its interface, and view models. Singles are created once per
 * Koin context and shared, while factory bindings build a new instance on every lookup. Screen
 * view models that need arguments destructure them from parametersOf by position, and every other
 * constructor argument is resolved by type with get(). The HttpClientEngine and the argument of
 * provideDataStore must be defined in another module loaded into the same Koin context, because
 * neither is declared here.
 */
package com.app.omnna.di

import com.app.omnna.app.AppViewmodel
import com.app.omnna.common.doamin.usecase.IsAdminUseCase
import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.HttpClientFactory
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.active_projects.data.networking.ActiveProjDataSource
import com.app.omnna.features.active_projects.data.networking.ActiveProjDataSourceImpl
import com.app.omnna.features.active_projects.data.repository.ActiveProjRepositoryImpl
import com.app.omnna.features.active_projects.domain.ActiveProjRepository
import com.app.omnna.features.active_projects.presentation.navigation.utils.ActProjectNav
import com.app.omnna.features.active_projects.presentation.navigation.utils.CheckNav
import com.app.omnna.features.active_projects.presentation.navigation.utils.ProjTaskNav
import com.app.omnna.features.active_projects.presentation.viewmodel.ActProjViewModel
import com.app.omnna.features.active_projects.presentation.viewmodel.CheckListViewModel
import com.app.omnna.features.active_projects.presentation.viewmodel.EditProjectTaskViewModel
import com.app.omnna.features.active_projects.presentation.viewmodel.ProjCheckListEditViewModel
import com.app.omnna.features.active_projects.presentation.viewmodel.ProjectDetailViewModel
import com.app.omnna.features.active_projects.presentation.viewmodel.SaveCheckItemViewModel
import com.app.omnna.features.active_projects.presentation.viewmodel.TaskDetailViewModel
import com.app.omnna.features.active_projects.presentation.viewmodel.TaskListViewModel
import com.app.omnna.features.auth.data.networking.AuthDataSource
import com.app.omnna.features.auth.data.networking.AuthDataSourceImpl
import com.app.omnna.features.auth.data.repository.AuthRepositoryImpl
import com.app.omnna.features.auth.domain.AuthRepository
import com.app.omnna.features.auth.presentation.viewmodel.AuthViewModel
import com.app.omnna.features.home.data.HomeRepositoryImpl
import com.app.omnna.features.home.domain.HomeRepository
import com.app.omnna.features.home.presentation.viewmodel.HomeViewModel
import com.app.omnna.features.settings.data.SettingsRepositoryImpl
import com.app.omnna.features.settings.domain.SettingsRepository
import com.app.omnna.features.settings.presentation.viewmodel.SettingsViewModel
import com.app.omnna.features.templates.check_lists.data.networking.AllCheckListsDataSource
import com.app.omnna.features.templates.check_lists.data.networking.AllCheckListsDataSourceImpl
import com.app.omnna.features.templates.check_lists.data.repository.AllCheckListsRepositoryImpl
import com.app.omnna.features.templates.check_lists.domain.AllCheckListsRepository
import com.app.omnna.features.templates.check_lists.presentation.viewmodel.AllCheckListsViewModel
import com.app.omnna.features.templates.check_lists.presentation.viewmodel.CheckListDetailViewModel
import com.app.omnna.features.templates.check_lists.presentation.viewmodel.CheckListEditViewModel
import com.app.omnna.features.templates.items.data.networking.AllItemsDataSource
import com.app.omnna.features.templates.items.data.networking.AllItemsDataSourceImpl
import com.app.omnna.features.templates.items.data.repository.AllItemsRepositoryImpl
import com.app.omnna.features.templates.items.domain.AllItemsRepository
import com.app.omnna.features.templates.items.presentation.viewmodel.AllItemsViewModel
import com.app.omnna.features.templates.tasks.data.networking.AllTasksDataSource
import com.app.omnna.features.templates.tasks.data.networking.AllTasksDataSourceImpl
import com.app.omnna.features.templates.tasks.data.repository.AllTasksRepositoryImpl
import com.app.omnna.features.templates.tasks.domain.AllTasksRepository
import com.app.omnna.features.templates.tasks.presentation.viewmodel.AllTaskDetailEditViewModel
import com.app.omnna.features.templates.tasks.presentation.viewmodel.AllTaskDetailViewModel
import com.app.omnna.features.templates.tasks.presentation.viewmodel.AllTasksViewModel
import io.ktor.client.engine.HttpClientEngine
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.bind
import org.koin.dsl.module

val sharedModule = module {
    // There is one MessagePasser per Koin context, so every class injected with it shares the same
    // instance.
    single { MessagePasser() }
    // The engine is looked up by type. Koin singles are created lazily, so a missing
    // HttpClientEngine definition only fails when something first requests the HttpClient.
    single { HttpClientFactory.create(get<HttpClientEngine>()) }
    // Because these singles are lazy, their declaration order does not matter. The argument of
    // AppPreferences is resolved by its declared type when the instance is first requested.
    single { AppPreferences(get()) }
    single { provideDataStore(get()) }
    // As a single, this use case is shared by every view model that injects it, together with any
    // state it holds.
    single { IsAdminUseCase(get()) }

    // auth

    factoryOf(::AuthDataSourceImpl) bind(AuthDataSource::class)
    // factoryOf calls the implementation's constructor and resolves each parameter by type, so the
    // repository receives the AuthDataSource bound above. bind exposes it under the interface that
    // consumers request.
    factoryOf(::AuthRepositoryImpl) bind(AuthRepository::class)
    // viewModelOf only suits view models whose constructor arguments all come from the graph,
    // because it takes no parametersOf values.
    viewModelOf(::AuthViewModel)

    // home

    factoryOf(::HomeRepositoryImpl) bind(HomeRepository::class)
    // Home registers no data source binding of its own, so the repository's constructor must be
    // satisfiable from definitions elsewhere in this module or context.
    viewModelOf(::HomeViewModel)

    // settings

    factoryOf(::SettingsRepositoryImpl) bind(SettingsRepository::class)
    viewModelOf(::SettingsViewModel)

    // app

    viewModelOf(::AppViewmodel)

    // active projects

    factoryOf(::ActiveProjDataSourceImpl) bind(ActiveProjDataSource::class)
    factoryOf(::ActiveProjRepositoryImpl) bind(ActiveProjRepository::class)
    // This view model needs no screen arguments, unlike the parameterised view models that follow.
    viewModelOf(::ActProjViewModel)
    // Parameterised view models take their screen arguments through parametersOf. The destructured
    // order must match the call site: projectId first, then jobId. Both are Strings, so a swapped
    // order still resolves but passes the wrong values.
    viewModel { (projectId: String, jobId: String) ->
        ProjectDetailViewModel(projectId, jobId, get(), get())
    }
    // This view model takes exactly one String parameter. If the caller's parametersOf supplies
    // fewer values, destructuring fails and resolution throws.
    viewModel { (id: String) ->
        TaskDetailViewModel(id, get(), get())
    }
    // The nav object is destructured by position and placed second in the constructor. Each of the
    // three get() calls resolves by the type of its constructor slot.
    viewModel { (nav: ActProjectNav) ->
        TaskListViewModel(
            get(),
            nav,
            get(),
            get()
        )
    }
    viewModel { (nav: ProjTaskNav) ->
        CheckListViewModel(
            get(),
            nav,
            get(),
            get()
        )
    }
    // Here the nav argument is third, after two graph-resolved arguments, so the slot order
    // differs from the two view models above.
    viewModel { (nav: CheckNav) ->
        SaveCheckItemViewModel(
            get(),
            get(),
            nav,
            get()
        )
    }
    // All three parameters are Strings, so the caller's parametersOf order (projectId, jobId,
    // taskId) is the only thing keeping them apart. Reordering here without changing the caller
    // compiles and runs with mixed-up values.
    viewModel { (projectId: String, jobId: String, taskId: String) ->
        EditProjectTaskViewModel(
            projectId,
            jobId,
            taskId,
            get(),
            get(),
            get()
        )
    }
    // Only the task id comes from the caller; the four other dependencies are resolved from the
    // graph.
    viewModel { (taskId: String) ->
        ProjCheckListEditViewModel(
            taskId,
            get(),
            get(),
            get(),
            get()
        )
    }

    // all tasks

    factoryOf(::AllTasksDataSourceImpl) bind(AllTasksDataSource::class)
    // This repository for task templates is a new instance per lookup, built with the
    // AllTasksDataSource bound above.
    factoryOf(::AllTasksRepositoryImpl) bind(AllTasksRepository::class)
    viewModelOf(::AllTasksViewModel)
    // This view model and the edit view model below each destructure a single taskId String, so
    // each screen must pass its own id through parametersOf.
    viewModel { (taskId: String) ->
        AllTaskDetailViewModel(
            taskId,
            get(),
            get(),
            get(),
            get()
        )
    }
    viewModel { (taskId: String) ->
        AllTaskDetailEditViewModel(
            taskId,
            get(),
            get()
        )
    }

    // all checklists

    factoryOf(::AllCheckListsDataSourceImpl) bind (AllCheckListsDataSource::class)
    factoryOf(::AllCheckListsRepositoryImpl) bind (AllCheckListsRepository::class)
    viewModelOf(::AllCheckListsViewModel)
    // checkId is the only caller-supplied value for both checklist view models; everything else is
    // resolved by type.
    viewModel { (checkId: String) ->
        CheckListDetailViewModel(
            checkId,
            get(),
            get()
        )
    }
    viewModel { (checkId: String) ->
        CheckListEditViewModel(
            checkId,
            get(),
            get(),
            get()
        )
    }

    // all items

    factoryOf(::AllItemsDataSourceImpl) bind (AllItemsDataSource::class)
    factoryOf(::AllItemsRepositoryImpl) bind (AllItemsRepository::class)
    // Like the other list view models, this one is built entirely from graph definitions and takes
    // no parameters.
    viewModelOf(::AllItemsViewModel)

}
