package com.app.omnna.features.auth

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.HttpClientFactory
import com.app.omnna.core.domain.Result
import com.app.omnna.features.auth.data.networking.AuthDataSourceImpl
import com.app.omnna.features.auth.data.repository.AuthRepositoryImpl
import com.app.omnna.testing.StandIn
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Sign-in through the app's repository and data source against the running stand-in.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthRepositoryImplTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var prefs: AppPreferences
    private lateinit var repository: AuthRepositoryImpl

    @Before
    fun setUp() {
        StandIn.reset()
        prefs = AppPreferences(PreferenceDataStoreFactory.create { folder.root.resolve("prefs.preferences_pb") })
        repository = AuthRepositoryImpl(prefs, AuthDataSourceImpl(HttpClientFactory.create(OkHttp.create()), prefs))
    }

    private fun stored(key: String) = runBlocking { prefs.getStringPreference(key).first() }

    @Test
    fun rightPasswordStoresTokenUserIdAndAdminFlag() = runBlocking {
        val admin = repository.signIn(StandIn.url, StandIn.ADMIN, StandIn.ADMIN_PASSWORD, false)
        assertTrue(admin is Result.Success)
        val adminToken = stored("token")
        assertTrue(adminToken.isNotEmpty())
        assertEquals((admin as Result.Success).data.token, adminToken)
        assertEquals("1", stored("userid"))
        assertEquals("1", stored("isAdmin"))
        assertEquals("", stored("password"))
        assertTrue(prefs.getBooleanPreference("isOnboarded").first())

        // A second sign-in, as the field user, replaces token, id and flag
        assertTrue(repository.signIn(StandIn.url, StandIn.FIELD, StandIn.FIELD_PASSWORD, true) is Result.Success)
        assertTrue(stored("token").isNotEmpty() && stored("token") != adminToken)
        assertEquals("2", stored("userid"))
        assertEquals("0", stored("isAdmin"))
        assertEquals(StandIn.FIELD_PASSWORD, stored("password"))
    }

    @Test
    fun wrongPasswordComesBackAsTheServersMessage() = runBlocking {
        val result = repository.signIn(StandIn.url, StandIn.ADMIN, "wrong-password", true)
        assertEquals(Result.Error("Invalid username or password"), result)
        assertEquals("", stored("token"))
        assertFalse(prefs.getBooleanPreference("isOnboarded").first())
    }
}
