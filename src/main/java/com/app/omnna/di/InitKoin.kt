package com.app.omnna.di

import org.koin.core.context.startKoin
import org.koin.dsl.KoinAppDeclaration

/**
 * Starts Koin with the shared module and the Android one, which provides the HTTP engine and the
 * device services; the caller's declaration adds the Android context.
 */
fun initKoin(config: KoinAppDeclaration? = null) {
    // startKoin throws if Koin is already started, so call this once per process.
    startKoin {
        config?.invoke(this)
        modules(sharedModule, getPlatformModule())
    }
}
