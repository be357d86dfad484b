/*
 * Keeps the theme choice in AppPreferences under selectedTheme and exposes it as a flow of
 * ThemeOptions.
 */
package com.app.omnna.features.settings.data

import com.app.omnna.common.doamin.ThemeOptions
import com.app.omnna.core.data.AppPreferences
import com.app.omnna.features.settings.domain.SettingsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsRepositoryImpl(
    private val appPreferences: AppPreferences
) : SettingsRepository {

    /**
     * An empty stored value maps to SYSTEM; a stored string that is no enum name makes valueOf
     * throw inside the flow.
     */
    override fun getTheme(): Flow<ThemeOptions> =
        appPreferences.getStringPreference("selectedTheme").map { storedTheme ->
            ThemeOptions.valueOf(storedTheme.ifEmpty { "SYSTEM" })
        }

    // Stored as the enum name, which AppViewmodel reads back with valueOf
    override suspend fun updateTheme(themeOption: ThemeOptions) {
        appPreferences.setStringPreference("selectedTheme", themeOption.name)
    }
}
