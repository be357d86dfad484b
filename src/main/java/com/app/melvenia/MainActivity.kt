/*
 * Keeps the splash screen up until SplashViewModel loads a stored flag, then shows App with that
 * flag; the file picker manager is set up in onCreate and torn down in onDestroy.
 */
package com.app.melvenia

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.app.omnna.SplashViewModel
import com.app.omnna.app.App
import com.app.omnna.core.utils.FilePickerManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : ComponentActivity() {
    private val splashViewModel: SplashViewModel by viewModel()
    private val filePickerManager: FilePickerManager by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        // Initialize file picker manager - bu muhim!
        filePickerManager.initialize(this)

        // The androidx splash screen must be installed before super.onCreate so it can take over
        // the launch theme.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)

        splashScreen.setKeepOnScreenCondition {
            // Null means the preference read has not finished, so the splash stays visible.
            splashViewModel.isLoggedIn().value == null
        }

        setContent {
            val isLoggedIn by splashViewModel.isLoggedIn().collectAsStateWithLifecycle()
            // Nothing is composed while the flag is null, so App only ever receives true or false.
            isLoggedIn?.let { App(isLoggedIn = it)
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        filePickerManager.cleanup()
    }
}
