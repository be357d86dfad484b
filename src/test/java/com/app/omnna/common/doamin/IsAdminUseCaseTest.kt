package com.app.omnna.common.doamin

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.app.omnna.common.doamin.usecase.IsAdminUseCase
import com.app.omnna.core.data.AppPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IsAdminUseCaseTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun readsTheStoredIsAdminString() = runBlocking {
        val prefs = AppPreferences(PreferenceDataStoreFactory.create(produceFile = { folder.root.resolve("p.preferences_pb") }))
        val isAdmin = IsAdminUseCase(prefs)
        assertEquals("unset", false, isAdmin().first())
        mapOf("1" to true, "true" to true, "TRUE" to true, "yes" to true, "0" to false, "false" to false, "" to false)
            .forEach { (stored, expected) ->
                prefs.setStringPreference(AppPreferences.IS_ADMIN, stored)
                assertEquals("stored '$stored'", expected, isAdmin().first())
            }
    }
}
