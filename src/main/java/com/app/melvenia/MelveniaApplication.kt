/*
 * Starts Koin once per process and gives it the application context.
 */
package com.app.melvenia

import android.app.Application
import com.app.omnna.di.initKoin
import org.koin.android.ext.koin.androidContext

class MelveniaApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        initKoin {
            androidContext(this@MelveniaApplication)
        }
    }

}
