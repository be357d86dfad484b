/*
 * Builds the home profile as a (username, app version) pair by reading the stored "username"
 * preference first, then asking the version provider.
 */
package com.app.omnna.features.home.data

import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.utils.AppVersionProvider
import com.app.omnna.features.home.domain.HomeRepository
import kotlinx.coroutines.flow.first

class HomeRepositoryImpl(
    private val prefs: AppPreferences,
    private val appVersionProvider: AppVersionProvider
) : HomeRepository {

    override suspend fun getHomeProfileData(): Pair<String, String> {
        // `first()` takes only the first value the preference flow emits, then stops collecting.
        val name = prefs.getStringPreference("username").first()
        val version = appVersionProvider.getAppVersion()
        return Pair(name, version)
    }

}
