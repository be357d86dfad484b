/*
 * Renders the settings page: a back header, a theme picker and an app-information section with
 * privacy-policy and version rows. Theme state comes from SettingsViewModel and version data from
 * HomeViewModel, both supplied by Koin unless the caller passes them in. Theme choices go back to
 * SettingsViewModel, and the new themeState then recomposes the picker. The privacy row opens an
 * external page through the platform URI handler.
 */
package com.app.omnna.features.settings.presentation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Commit
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.features.home.presentation.viewmodel.HomeViewModel
import com.app.omnna.features.settings.presentation.components.AppInformationItem
import com.app.omnna.features.settings.presentation.components.ThemeSelector
import com.app.omnna.features.settings.presentation.viewmodel.SettingsViewModel
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.app_information_header
import melvenia.composeapp.generated.resources.privacy_policy_subtitle
import melvenia.composeapp.generated.resources.privacy_policy_title
import melvenia.composeapp.generated.resources.settings
import melvenia.composeapp.generated.resources.version_number_subtitle
import melvenia.composeapp.generated.resources.version_number_title
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * The caller supplies paddingValues, typically scaffold insets, and onBackClick. The view models
 * default to Koin-provided instances, so tests or previews can pass their own.
 */
@Composable
fun SettingsScreen(
    paddingValues: PaddingValues,
    homeViewModel: HomeViewModel = koinViewModel(),
    settingsViewModel: SettingsViewModel = koinViewModel(),
    onBackClick: () -> Unit,
) {
    // Both flows are collected only while the lifecycle is at least STARTED, and each new emission
    // recomposes the screen.
    val state by settingsViewModel.themeState.collectAsStateWithLifecycle()
    val homeData by homeViewModel.homeData.collectAsStateWithLifecycle()
    // Read here because a CompositionLocal can only be read in composable scope, not inside the
    // onClick lambda below.
    val uriHandler = LocalUriHandler.current
    // The outer paddingValues come before background, so the inset area stays unpainted, while the
    // 12.dp padding applied after background sits inside the surface colour.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        HeaderBackIcon(
            headerText = stringResource(Res.string.settings),
            onBackClick = onBackClick
        )
        // Items are centred horizontally with 12.dp between them, so full-width children such as
        // the header text need fillMaxWidth to span the width.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A selection goes to updateTheme, and the resulting themeState change flows back into
            // state above.
            ThemeSelector(state) { settingsViewModel.updateTheme(it) }
            Text(
                text = stringResource(Res.string.app_information_header),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .padding(horizontal = 8.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold)
            )
            AppInformationItem(
                icon = Icons.Outlined.Lock,
                title = stringResource(Res.string.privacy_policy_title),
                description = stringResource(Res.string.privacy_policy_subtitle),
                onClick = {
                uriHandler.openUri("https://www.app-vendor.example/privacy-policy/")
             }
            )
            // The second component of homeData is the format argument of the version subtitle, and
            // the empty onClick makes this row display-only.
            AppInformationItem(
                icon = Icons.Default.Commit,
                title = stringResource(Res.string.version_number_title),
                description = stringResource(Res.string.version_number_subtitle, homeData.second),
                onClick = { },
            )
        }
    }

}
