/*
 * Declares the Android-only Koin bindings: the OkHttp engine for the Ktor client, context-bound
 * helpers, a file picker and the splash view model.
 */
package com.app.omnna.di

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

import com.app.omnna.SplashViewModel
import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.utils.AppVersionProvider
import com.app.omnna.core.utils.FilePickerManager
import com.app.omnna.core.utils.UriToBase64String

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

fun getPlatformModule(): Module = module {
    single<HttpClientEngine> { OkHttp.create() }
    // androidContext() only works once Koin has been started with an Android context, and it
    // throws otherwise.
    single<AppVersionProvider> { AndroidAppVersionProvider(androidContext()) }
    single{ UriToBase64String(androidContext()) }
    single  { FilePickerManager() }
    // Unlike the single entries above, this factory builds a new splash view model on every
    // request, using the AppPreferences binding.
    factory { SplashViewModel(get<AppPreferences>()) }
}
