/*
 * Launches MainActivity and tests the top-level helpers checkSession and resetManualOnline, with a
 * fresh portal server started before each test.
 */
package id.selmelia.mobile

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import id.selmelia.mobile.data.local.SessionManager
import id.selmelia.mobile.data.model.UserModel
import id.selmelia.mobile.data.network.ApiClient
import kotlinx.coroutines.runBlocking
import portal.VillagePortalStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private lateinit var stub: VillagePortalStub

    @Before
    fun startStub() {
        stub = VillagePortalStub.start(0)
    }

    @After
    fun stopStub() = stub.stop()

    @Test
    fun startsAtSplash() {
        // Stopping the clock keeps the splash on screen, so no timed move to another route can
        // happen before the check.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("SelmeLia").assertExists()
    }

    @Test
    fun checkSessionLogsOutOnUnknownToken() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val session = SessionManager(context)
        session.setBaseUrl(stub.baseUrl())
        // The server never issued "stale-token" and answers 401 to unknown bearer tokens;
        // checkSession must then log out while keeping the base URL.
        session.saveSession(UserModel(id = 1, name = "Sari", email = "sari@example.com", nik = null, no_hp = null, role = "warga"), "stale-token")
        checkSession(session, context, ApiClient(context))
        assertFalse(session.isLoggedIn())
        assertEquals(stub.baseUrl(), session.getBaseUrl())
    }

    @Test
    fun resetManualOnlineClearsOverride() {
        val override = mutableStateOf<Boolean?>(true)
        resetManualOnline(override)
        assertEquals(null, override.value)
    }
}
