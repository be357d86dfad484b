/*
 * Runs AuthRepositoryImpl.signIn end to end over OkHttp against StandIn's URL, with AppPreferences
 * stored in a DataStore file inside a temporary folder. Each test starts from StandIn.reset and a
 * new repository. It then checks the Result along with the token, user id, admin flag, password
 * and onboarding flag that signIn writes to preferences. A local HttpServer that answers with
 * unrelated JSON shows how a response of the wrong shape comes back.
 */
package com.app.omnna.features.auth

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.app.omnna.core.data.AppPreferences
import com.app.omnna.core.data.HttpClientFactory
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.features.auth.data.networking.AuthDataSourceImpl
import com.app.omnna.features.auth.data.repository.AuthRepositoryImpl
import com.app.omnna.testing.StandIn
import com.sun.net.httpserver.HttpServer
import io.ktor.client.engine.okhttp.OkHttp
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.InetSocketAddress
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
        // StandIn is reset before each test, and the preference file sits in the rule's per-test
        // folder, so no stored value carries over between tests.
        StandIn.reset()
        prefs = AppPreferences(PreferenceDataStoreFactory.create { folder.root.resolve("prefs.preferences_pb") })
        // The data source gets the same prefs instance as the repository, so both use one store.
        repository = AuthRepositoryImpl(prefs, AuthDataSourceImpl(HttpClientFactory.create(OkHttp.create()), prefs))
    }

    /**
     * Blocks until the preference flow's first value for key arrives.
     */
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
        // With false as signIn's last argument the stored password stays empty; the second sign-in
        // passes true and stores it.
        assertEquals("", stored("password"))
        assertTrue(prefs.getBooleanPreference("isOnboarded").first())

        // A second sign-in, as the field user, replaces token, id and flag; the client's log
        // shows no password
        val out = System.out
        // System.out is swapped for an auto-flushing buffer so the HTTP client's log can be
        // searched, and the finally restores it even if signIn throws.
        val log = ByteArrayOutputStream()
        System.setOut(PrintStream(log, true))
        try {
            assertTrue(repository.signIn(StandIn.url, StandIn.FIELD, StandIn.FIELD_PASSWORD, true) is Result.Success)
        } finally {
            System.setOut(out)
        }
        // The log must show the 200 response but never the field password, even though that
        // password is then stored in prefs.
        assertTrue(log.toString().contains("RESPONSE: 200"))
        assertFalse(log.toString().contains(StandIn.FIELD_PASSWORD))
        assertTrue(stored("token").isNotEmpty() && stored("token") != adminToken)
        assertEquals("2", stored("userid"))
        assertEquals("0", stored("isAdmin"))
        assertEquals(StandIn.FIELD_PASSWORD, stored("password"))
    }

    @Test
    fun wrongPasswordComesBackAsTheServersMessage() = runBlocking {
        val result = repository.signIn(StandIn.url, StandIn.ADMIN, "wrong-password", true)
        // The server's message comes back as Result.Error, and nothing is stored: the token stays
        // empty and isOnboarded stays false.
        assertEquals(Result.Error("Invalid username or password"), result)
        assertEquals("", stored("token"))
        assertFalse(prefs.getBooleanPreference("isOnboarded").first())
    }

    @Test
    fun aUrlThatAnswersOtherJsonIsASerializationError() = runBlocking {
        // Port 0 lets the system pick a free port, read back later through other.address.
        val other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        other.createContext("/") { exchange ->
            val body = """{"message":"Welcome"}""".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        other.start()
        try {
            val result = repository.signIn("http://127.0.0.1:${other.address.port}/", StandIn.ADMIN, StandIn.ADMIN_PASSWORD, false)
            // A 200 answer whose JSON lacks the expected fields maps to DataError.SERIALIZATION's
            // value.
            assertEquals(Result.Error(DataError.SERIALIZATION.value), result)
        } finally {
            // Stopping with no delay inside finally keeps a failed assertion from leaving the
            // server running.
            other.stop(0)
        }
    }
}
