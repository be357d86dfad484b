package com.app.omnna.core.data

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import android.app.Application
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// DataStore's Android artifact needs an Android runtime; the plain Application keeps Koin out of this test.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppPreferencesTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun keepsValuesAndAnswersDefaultsForUnsetKeys() = runBlocking {
        val file = folder.root.resolve("prefs.preferences_pb")
        val prefs = AppPreferences(PreferenceDataStoreFactory.create(produceFile = { file }))
        assertEquals("", prefs.getStringPreference(AppPreferences.TOKEN).first())
        assertEquals(false, prefs.getBooleanPreference(AppPreferences.IS_ONBOARDED).first())

        prefs.setStringPreference(AppPreferences.TOKEN, "t-1")
        prefs.setBooleanPreference(AppPreferences.IS_ONBOARDED, true)
        prefs.setStringPreference(AppPreferences.TOKEN, "t-2")

        assertEquals("t-2", prefs.getStringPreference(AppPreferences.TOKEN).first())
        assertEquals(true, prefs.getBooleanPreference(AppPreferences.IS_ONBOARDED).first())
    }
}
