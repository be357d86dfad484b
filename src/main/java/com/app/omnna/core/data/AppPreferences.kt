/*
 * Stores and reads single boolean and string values by key name in a Preferences DataStore, with
 * names taken from the companion constants. Writes suspend until the edit is applied, while reads
 * return Flows that emit again whenever the store changes and fill in a default when the key is
 * absent.
 */
package com.app.omnna.core.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AppPreferences(private val prefs: DataStore<Preferences>) {

    /**
     * The edit block runs as one transaction, so the value is written only once the whole block
     * completes.
     */
    suspend fun setBooleanPreference(key: String, value: Boolean) {
        prefs.edit {
            val preferenceKey = booleanPreferencesKey(key)
            it[preferenceKey] = value
        }
    }

    /**
     * A missing key maps to false, so callers cannot tell an unset flag from a stored false.
     */
    fun getBooleanPreference(key: String): Flow<Boolean> =
        prefs.data.map { it[booleanPreferencesKey(key)] ?: false }

    suspend fun setStringPreference(key: String, value: String) {
        prefs.edit {
            val preferenceKey = stringPreferencesKey(key)
            it[preferenceKey] = value
        }
    }

    /**
     * A missing key maps to an empty string, which callers see the same as a stored empty value.
     */
    fun getStringPreference(key: String): Flow<String> =
        prefs.data.map { it[stringPreferencesKey(key)] ?: "" }

    companion object {
        const val IS_ONBOARDED = "isOnboarded"
        const val IS_ADMIN = "isAdmin"
        const val IS_REMEMBER = "isRemember"
        /**
         * USERNAME and USER_NAME are different key strings, so they hold separate entries.
         */
        const val USERNAME = "username"
        const val PASSWORD = "password"
        const val USER_NAME = "user_name"
        const val USER_ID = "userid"
        const val TOKEN = "token"
        const val COSH_NAM = "coshNam"
        const val URL = "url"
        const val LOCATION = "location"
        const val SELECTED_THEME = "selectedTheme"
        const val DATE_FORMAT = "dateFormat"
        const val CURRENCY = "currency"

        const val TAGLINE = "tagline"
        const val WEBSITE = "website"
        const val API_KEY = "apikey"
        const val LOCATION_ID = "locationId"
        const val FIRST_NAME = "firstName"
        const val LAST_NAME = "lastName"
        const val ROLE = "role"
        const val ORG_NAME = "organizationName"
        const val EMAIL = "email"

    }
}
