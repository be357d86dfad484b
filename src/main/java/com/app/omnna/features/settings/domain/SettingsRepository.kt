/*
 * Declares reading the theme as a flow and saving it through a suspending call.
 */
package com.app.omnna.features.settings.domain

import com.app.omnna.common.doamin.ThemeOptions
import kotlinx.coroutines.flow.Flow

interface SettingsRepository {
    fun getTheme(): Flow<ThemeOptions>
    suspend fun updateTheme(themeOption: ThemeOptions)
}
