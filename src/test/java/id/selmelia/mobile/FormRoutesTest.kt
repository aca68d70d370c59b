/*
 * Drives the service-request (layanan) and BLT aid forms against an in-memory portal server,
 * signed in as "Rina Warga" before each test. Uploads are simulated through Robolectric: the test
 * answers the file picker's activity-for-result with a content URI, and the shadow content
 * resolver serves that URI's bytes. Each test walks through the form's refusals step by step. It
 * then reads back through the API what reached the server.
 */
package id.selmelia.mobile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import id.selmelia.mobile.ui.theme.SelmeLiaTheme
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class FormRoutesTest {
    /**
     * An activity-backed rule is needed because pick uses compose.activity for its content
     * resolver and its started activities.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private lateinit var s: StubSession
    private lateinit var nav: NavHostController

    @Before
    fun start() {
        s = StubSession()
        s.signIn(name = "Rina Warga", email = "rina@example.com")
    }

    @After
    fun stop() = s.stop()

    private fun show(route: String) = compose.setContent {
        SelmeLiaTheme {
            nav = rememberNavController()
            NavHost(nav, startDestination = route, builder = buildNavGraph(s.session, nav, s.api))
        }
    }

    /**
     * Unlike in the other route tests, this match is exact, so each awaited message must equal a
     * node's whole text.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun field(label: String): SemanticsNodeInteraction = compose.onNode(hasSetTextAction() and hasText(label)).performScrollTo()

    private fun tap(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /** Taps a document slot and answers the file picker with a small file. */
    private fun pick(slot: String, name: String) {
        tap(slot)
        val uri = Uri.parse("content://dokumen/$name")
        shadowOf(compose.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        val activity = shadowOf(compose.activity)
        // getNextStartedActivityForResult takes the intent that the slot tap launched; replying
        // with RESULT_OK and the URI as data is what a picker returns.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitFor(name)
    }

    /** Fills the layanan form's required identity fields; the name comes from the session. */
    private fun fillIdentity() {
        field("NIK (16 digit) *").performTextInput("7101010101010001")
        field("Tempat Lahir *").performTextInput("Masohi")
        field("Tanggal Lahir (Format: YYYY-MM-DD) *").performTextInput("1990-05-17")
        field("Pekerjaan *").performTextInput("Nelayan")
        field("Alamat Lengkap (Nama Jalan & Desa) *").performTextInput("Jl. Pantai, Sirisori")
    }

    @Test
    fun layananRequestWithUploadsReachesServer() {
        show("layanan/e-ktp")
        tap("Kirim Pengajuan Layanan")
        // An empty form fails on identity first; later refusals name the missing document by its
        // slot label.
        waitFor("Kolom identitas tidak lengkap.")
        fillIdentity()
        pick("Unggah Dokumen Kartu Keluarga (Foto/PDF)", "kk.pdf")
        tap("Kirim Pengajuan Layanan")
        waitFor("Harap unggah dokumen: Unggah Akta Kelahiran / Ijazah Terakhir (Foto/PDF)")
        pick("Unggah Akta Kelahiran / Ijazah Terakhir (Foto/PDF)", "ijazah.pdf")
        tap("Kirim Pengajuan Layanan")
        waitFor("Permohonan layanan berhasil diajukan.")
        // The stub records one history row per layanan request, so single() fails unless exactly
        // one arrived; its nama falls back to the signed-in user's name if no nama_lengkap is
        // sent.
        val layanan = runBlocking { s.api.getRiwayat() }.layanan.single()
        assertEquals("e-ktp", layanan.jenis)
        assertEquals("Rina Warga", layanan.nama)
    }

    @Test
    fun switchingKkSubTypeDropsFilesPickedForTheOtherList() {
        show("layanan/kartu-keluarga")
        fillIdentity()
        waitFor("Buku Nikah / Akta Perkawinan")
        pick("Buku Nikah / Akta Perkawinan", "nikah.pdf")
        // Switching the sub-type must drop the marriage-book file, so the next submit asks for the
        // new list's first document.
        tap("Perubahan Data KK")
        compose.onNodeWithText("nikah.pdf").assertDoesNotExist()
        tap("Kirim Pengajuan Layanan")
        waitFor("Harap unggah dokumen: Kartu Keluarga Asli")
    }

    @Test
    fun bltChecklistGatesRegistrationThenItIsListed() {
        show("bansos_register")
        // The button stays disabled until all six checklist items are ticked, after which the BPS
        // form link also appears.
        compose.onNodeWithText("Ajukan Pendaftaran BLT").performScrollTo().assertIsNotEnabled()
        listOf(
            "1. Warga Negara Indonesia (WNI)", "2. Memiliki NIK dan Dokumen Kependudukan Aktif",
            "3. Terdaftar dalam DTSEN atau DTKS", "4. Termasuk Keluarga Miskin atau Rentan Miskin",
            "5. Bukan ASN, TNI, atau Polri", "6. Bukan Pensiunan Penerima Gaji Negara"
        ).forEach { tap(it) }
        compose.onNodeWithText("Buka Formulir BPS").assertExists()
        field("NIK Penerima").performTextInput("71010101")
        tap("Ajukan Pendaftaran BLT")
        waitFor("Format NIK harus terdiri dari tepat 16 digit angka!")
        // Replacement swaps out the 8 digits, where input would append to them.
        field("NIK Penerima").performTextReplacement("7101010101010009")
        tap("Ajukan Pendaftaran BLT")
        waitFor("Pendaftaran bansos berhasil dikirim.")
        compose.onNodeWithText("Oke").performClick()
        compose.waitForIdle()
        assertEquals("bansos_list", nav.currentDestination?.route)
        // No name is typed on this form, so nama_penerima comes from the session; jenis_bantuan is
        // the kategori the app sent, stored unchanged by the stub.
        val item = runBlocking { s.api.getBansosList() }.data.single()
        assertEquals("Rina Warga", item.nama_penerima)
        assertEquals("BLT (Bantuan Langsung Tunai)", item.jenis_bantuan)
    }
}
