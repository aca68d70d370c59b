/*
 * Calls ApiClient directly, with no UI, against an in-memory portal server that a SessionManager
 * points at. It checks the account flow and the aid listing.
 */
package id.selmelia.mobile.data.network

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import id.selmelia.mobile.data.local.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import portal.VillagePortalStub

@RunWith(RobolectricTestRunner::class)
class ApiClientStubTest {
    private lateinit var stub: VillagePortalStub
    private lateinit var session: SessionManager
    private lateinit var api: ApiClient

    @Before
    fun setUp() {
        stub = VillagePortalStub.start(0)
        val context = ApplicationProvider.getApplicationContext<Context>()
        session = SessionManager(context)
        session.setBaseUrl(stub.baseUrl())
        api = ApiClient(context)
    }

    @After
    fun tearDown() = stub.stop()

    @Test
    fun loginFailsUntilOtpVerified() = runBlocking {
        val registered = api.register("Sari", "sari@example.com", "7101010101010001", "0812", "rahasia1")
        assertTrue(registered.need_verification)
        // A login before verification fails but returns need_verification and a fresh OTP, which
        // replaces the one from registration.
        val early = api.login("sari@example.com", "rahasia1")
        assertFalse(early.success)
        assertTrue(early.need_verification)
        // OTPs and tokens must not appear in the reply objects' text form.
        assertFalse(early.toString().contains(early.otp!!))
        val verified = api.verifyOtp("sari@example.com", early.otp!!)
        assertTrue(verified.success)
        assertFalse(verified.toString().contains(verified.token!!))
        // The stub keeps a reset OTP separately and leaves the password unchanged, so the original
        // password still signs in.
        val reset = api.forgotPassword("sari@example.com")
        assertFalse(reset.toString().contains(reset.otp!!))
        assertTrue(api.login("sari@example.com", "rahasia1").success)
        assertFalse(api.login("sari@example.com", "salah").success)
    }

    @Test
    fun submittedBansosIsListedMasked() = runBlocking {
        val otp = api.register("Budi", "budi@example.com", "7101010101010002", "0813", "rahasia1").otp!!
        val auth = api.verifyOtp("budi@example.com", otp)
        session.saveSession(auth.user!!, auth.token!!)
        // Submitting needs a bearer token, hence the saved session.
        assertTrue(api.submitBansos("Budi", "7101010101010002", "BLT", "lansia").success)
        val list = api.getBansosList()
        assertEquals(1, list.data.size)
        assertEquals("Budi", list.data[0].nama_penerima)
        assertFalse(list.data[0].nik_masked.contains("7101010101010002"))
        // total_penerima counts every stored entry, one here.
        assertEquals(1, list.summary.total_penerima)
    }
}
