package com.app.omnna.common.doamin.usecase

import com.app.omnna.core.data.AppPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Sign-in stores the server's isAdmin value as a string; "1", "true" and "yes" mean an admin.
 */
class IsAdminUseCase(private val prefs: AppPreferences) {
    operator fun invoke(): Flow<Boolean> =
        prefs.getStringPreference(AppPreferences.IS_ADMIN).map {
            // Trimmed and lowercased first, so " TRUE " counts; an unset key reads as "" and gives
            // false.
            it.trim().lowercase() in listOf("1", "true", "yes")
        }
}
