/*
 * Renders the home route for a signed-in user and walks through its greeting, news, unread count,
 * announcement, history shortcut and logout, against an in-memory portal server.
 */
package id.selmelia.mobile

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import id.selmelia.mobile.ui.theme.SelmeLiaTheme
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeRouteTest {
    @get:Rule
    val compose = createComposeRule()

    private val s = StubSession()
    private lateinit var nav: NavHostController

    @After
    fun stop() = s.stop()

    private fun waitFor(text: String) = compose.waitUntil(timeoutMillis = 10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun homeGreetsUserShowsNewsUnreadAndPengumumanThenLogsOut() {
        s.signIn()
        // Submitting aid before rendering makes the server record one unread notification, which
        // is what the count awaited as "1" shows.
        runBlocking { s.api.submitBansos("Ani", "7101010101010002", "BLT/DD", "") }
        compose.setContent {
            SelmeLiaTheme {
                nav = rememberNavController()
                NavHost(nav, startDestination = "home", builder = buildNavGraph(s.session, nav, s.api))
            }
        }
        waitFor("Halo, Sari Warga")
        waitFor("Sasi Ikan Lompa Dibuka Kembali")
        waitFor("1")

        // Tapping the welcome text must show the BLT announcement, closed again with Tutup.
        compose.onNodeWithText("Selamat datang di Portal Desa", substring = true).performClick()
        waitFor("Penyaluran BLT Dana Desa Tahap II")
        compose.onNodeWithText("Tutup").performClick()

        compose.onNodeWithText("Riwayat").performScrollTo().performClick()
        compose.runOnIdle { assertEquals("riwayat", nav.currentDestination?.route) }
        // Returns to home so that the logout button can be reached.
        compose.runOnIdle { nav.popBackStack() }

        compose.onNodeWithContentDescription("Keluar").performScrollTo().performClick()
        compose.runOnIdle {
            assertEquals("login", nav.currentDestination?.route)
            // Entries whose destination has no route, such as the graph's own entry, are not
            // counted; one left means logout cleared everything below login.
            assertEquals(1, nav.currentBackStack.value.count { it.destination.route != null })
        }
        assertFalse(s.session.isLoggedIn())
    }
}
