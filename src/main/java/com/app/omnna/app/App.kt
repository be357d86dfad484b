/*
 * Root composable that chooses the light or dark theme and shows either the navigation graph or a
 * centered app icon. Onboarding state comes from the caller's flag when given, otherwise from the
 * view model's flow; the theme always comes from the view model. AppNavGraph is composed only once
 * an onboarding value is non-null.
 */
package com.app.omnna.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.app.omnna.common.doamin.ThemeOptions
import com.app.omnna.theme.AppTheme
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.app_icon
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun App(
    isLoggedIn: Boolean? = null,
    appViewmodel: AppViewmodel = koinViewModel(),
) {
    // When isLoggedIn is non-null, the view model flow is never collected; otherwise collection
    // starts at null, so the icon branch shows until the first emission.
    val isOnboarded = isLoggedIn
        ?: appViewmodel.isOnboarded.collectAsStateWithLifecycle(initialValue = null).value

    val themeOptions by appViewmodel.themeOptions.collectAsStateWithLifecycle()

    // Only LIGHT and DARK force a mode; any other value follows the system setting.
    val darkTheme = when (themeOptions) {
        ThemeOptions.LIGHT -> false
        ThemeOptions.DARK -> true
        else -> isSystemInDarkTheme()
    }

    AppTheme(darkTheme) {

        if (isOnboarded != null) {
            AppNavGraph(isOnboarded)
        } else {
            // Shows the app icon until the onboarding state is known
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(Res.drawable.app_icon),
                    contentDescription = "App icon",
                    modifier = Modifier.size(200.dp),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}
