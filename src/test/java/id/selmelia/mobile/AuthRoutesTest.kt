/*
 * Drives the sign-in, registration, OTP and password-reset screens of the app's navigation graph
 * under Robolectric, against an in-memory portal server. Each test renders a NavHost at one start
 * route, fills fields and presses buttons found by their visible labels, and waits for expected
 * text. It then checks the current route, the saved session and, where needed, the server itself.
 * OTP codes are read from the server through sentOtp, not from any screen.
 */
package id.selmelia.mobile

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import id.selmelia.mobile.ui.theme.SelmeLiaTheme
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthRoutesTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * JUnit builds a new instance for each test, so every test gets its own server on a free port
     * and a logged-out session pointed at it.
     */
    private val s = StubSession()
    private val email = "sari@example.com"
    private lateinit var nav: NavHostController

    @After
    fun stop() = s.stop()

    /**
     * The compose rule accepts setContent only once per test, so each test picks one start route
     * and moves on by pressing buttons.
     */
    private fun show(route: String) = compose.setContent {
        SelmeLiaTheme {
            nav = rememberNavController()
            NavHost(nav, startDestination = route, builder = buildNavGraph(s.session, nav, s.api))
        }
    }

    /**
     * Polls for up to ten seconds and throws on timeout; substring matching lets a fragment such
     * as "Akun belum diverifikasi" match a longer sentence.
     */
    private fun waitFor(text: String) = compose.waitUntil(timeoutMillis = 10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * performTextInput adds to what the field already holds, which the NIK step of the
     * registration test relies on.
     */
    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextInput(text)

    private fun press(text: String) = compose.onNode(hasClickAction() and hasText(text)).performScrollTo().performClick()

    private fun assertSignedInAtHome() {
        waitFor("Halo, Sari Warga")
        compose.runOnIdle { assertEquals("home", nav.currentDestination?.route) }
        assertTrue(s.session.isLoggedIn())
        assertEquals(email, s.session.getUser()?.email)
    }

    private fun login(password: String) {
        type("Email", email)
        type("Kata Sandi", password)
        press("Masuk")
    }

    @Test
    fun splashOpensHomeForSavedSessionAndLeavesTheBackStack() {
        s.signIn()
        show("splash")
        assertSignedInAtHome()
        compose.runOnIdle { assertEquals(null, nav.previousBackStackEntry) }
    }

    @Test
    fun loginSignsInAndOpensHome() {
        s.signIn()
        s.session.logout()
        show("login")
        login("rahasia1")
        assertSignedInAtHome()
    }

    @Test
    fun loginRefusesEmptyFieldsAndShowsServerMessageOnWrongPassword() {
        s.signIn()
        s.session.logout()
        show("login")
        // Both fields are still empty here; "salah" is then a wrong password, which the stub
        // answers with 401 and "Email atau kata sandi salah.".
        press("Masuk")
        waitFor("Email dan kata sandi wajib diisi.")
        login("salah")
        waitFor("Email atau kata sandi salah.")
        assertFalse(s.session.isLoggedIn())
    }

    @Test
    fun unverifiedLoginGoesThroughOtpAndSignsIn() {
        runBlocking { s.api.register("Sari Warga", email, "7101010101010001", "081234567890", "rahasia1") }
        show("login")
        login("rahasia1")
        waitFor("Akun belum diverifikasi")
        type("Kode OTP", s.stub.sentOtp(email))
        press("Verifikasi")
        assertSignedInAtHome()
    }

    @Test
    fun registerChecksNikThenVerifiesOtpAndSignsIn() {
        show("register")
        type("Nama Lengkap", "Sari Warga")
        type("Email", email)
        // "71010101" has only 8 digits, so Daftar must refuse it; the next input is appended,
        // giving "7101010101010001", the NIK checked at the end.
        type("NIK (16 digit)", "71010101")
        type("Nomor HP", "081234567890")
        type("Kata Sandi", "rahasia1")
        press("Daftar")
        waitFor("NIK harus 16 digit angka.")
        type("NIK (16 digit)", "01010001")
        press("Daftar")
        waitFor("Silakan verifikasi kode OTP")
        type("Kode OTP", s.stub.sentOtp(email))
        press("Verifikasi")
        assertSignedInAtHome()
        assertEquals("7101010101010001", s.session.getUser()?.nik)
    }

    @Test
    fun resetPasswordFromLoginLinkSetsNewPassword() {
        s.signIn()
        s.session.logout()
        show("login")
        type("Email", email)
        // The email is typed only on the login screen, and the stub refuses a reset request
        // without one, so it must carry over to the reset screen.
        press("Lupa kata sandi?")
        press("Kirim Kode OTP")
        waitFor("Kode OTP untuk atur ulang")
        // Verification at sign-in already used up its OTP, so sentOtp falls back to the reset
        // code.
        type("Kode OTP", s.stub.sentOtp(email))
        type("Kata Sandi Baru", "baru1234")
        press("Simpan Kata Sandi")
        waitFor("Belum punya akun? Daftar")
        compose.runOnIdle { assertEquals("login", nav.currentDestination?.route) }
        assertTrue(runBlocking { s.api.login(email, "baru1234") }.success)
    }
}
