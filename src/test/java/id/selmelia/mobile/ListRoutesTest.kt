/*
 * Checks the aid list, history, notification and informasi routes against an in-memory portal
 * server. Data is seeded through the API. The test moves between routes by calling navigate
 * directly rather than by tapping, then waits for each screen's text.
 */
package id.selmelia.mobile

import android.net.Uri
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import id.selmelia.mobile.ui.theme.SelmeLiaTheme
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListRoutesTest {
    @get:Rule
    val compose = createComposeRule()

    private lateinit var s: StubSession
    private lateinit var nav: NavHostController

    @Before
    fun start() { s = StubSession() }

    @After
    fun stop() = s.stop()

    private fun show(route: String) = compose.setContent {
        SelmeLiaTheme {
            nav = rememberNavController()
            NavHost(nav, startDestination = route, builder = buildNavGraph(s.session, nav, s.api))
        }
    }

    private fun waitFor(text: String) = compose.waitUntil(timeoutMillis = 10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Runs on the UI thread once idle; nav exists only after show has composed.
     */
    private fun go(route: String) = compose.runOnIdle { nav.navigate(route) }

    @Test
    fun submittedBansosShowsInListRiwayatAndNotificationDetail() {
        s.signIn()
        runBlocking { assertTrue(s.api.submitBansos("Ani + Budi", "7101010101010002", "BLT/DD", "Rumah rusak").success) }
        show("bansos_list")
        waitFor("Ani + Budi")
        // The stub masks "7101010101010002" as the first six digits, six stars and the last four
        // digits: "710101******0002".
        compose.onNodeWithText("710101******0002", substring = true).assertExists()
        compose.onNodeWithText("Total Penerima").assertExists()

        go("riwayat")
        waitFor("Atas nama Ani + Budi")
        // The stub gives an aid entry the status Menunggu unless the request sends one.
        compose.onNodeWithText("Menunggu").assertExists()

        go("notifications")
        waitFor("Pendaftaran bansos diterima")
        compose.onNodeWithText("Pendaftaran bansos diterima").performClick()
        waitFor("Detail Notifikasi")
        // currentDestination holds the route pattern with its placeholders, not the filled-in
        // path.
        assertEquals("notification_detail/{title}/{message}/{status}/{date}", nav.currentDestination?.route)
        compose.onNodeWithText("Pendaftaran BLT/DD atas nama Ani + Budi sedang diverifikasi.").assertExists()
    }

    @Test
    fun notificationDetailKeepsSlashSpacesAndPlus() {
        s.signIn()
        show("notifications")
        // A fresh user has no notifications, so the empty text shows first.
        waitFor("Belum ada notifikasi.")
        val title = "Surat RT 01/RW 02 + 50% selesai"
        // Uri.encode escapes slash, space, plus and percent, so each value stays one path segment;
        // the detail screen must show them decoded unchanged.
        go("notification_detail/" + listOf(title, "Ambil di kantor", "Selesai", "2025-05-20").joinToString("/") { Uri.encode(it) })
        waitFor(title)
        compose.onNodeWithText("Ambil di kantor").assertExists()
        compose.onNodeWithContentDescription("Kembali").performClick()
        waitFor("Notifikasi")
        assertEquals("notifications", nav.currentDestination?.route)
    }

    @Test
    fun demografiShowsKpisAndSwitchesTab() {
        show("informasi/demografi")
        waitFor("Jumlah Jiwa")
        // The figures are sums that the stub computes from its informasi data file, so they follow
        // that file.
        assertTrue(compose.onAllNodesWithText("580").fetchSemanticsNodes().isNotEmpty())
        compose.onNodeWithText("Total Jiwa").assertExists()
        compose.onNodeWithText("Pekerjaan Pokok").performClick()
        waitFor("Nelayan")
        compose.onNodeWithText("Total Jiwa").assertDoesNotExist()
    }

    @Test
    fun beritaOpensItemInDialog() {
        show("informasi/berita")
        waitFor("Sasi Ikan Lompa Dibuka Kembali")
        compose.onNodeWithText("Sasi Ikan Lompa Dibuka Kembali").performClick()
        waitFor("Tutup")
        compose.onNodeWithText("Pembukaan sasi ikan lompa", substring = true).assertExists()
    }
}
