package id.selmelia.mobile

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import id.selmelia.mobile.data.local.SessionManager
import id.selmelia.mobile.data.network.ApiClient
import kotlinx.coroutines.runBlocking
import portal.VillagePortalStub

/** Test helper: the stub server on a free port, with the app's session pointed at it. */
class StubSession {
    val stub: VillagePortalStub = VillagePortalStub.start(0)
    val context: Context = ApplicationProvider.getApplicationContext()
    val session = SessionManager(context).apply { logout(); setBaseUrl(stub.baseUrl()) }
    val api = ApiClient(context)

    /** Registers and verifies a user on the stub, then saves the session as a sign-in would. */
    fun signIn(name: String = "Sari Warga", email: String = "sari@example.com", password: String = "rahasia1") = runBlocking {
        val otp = api.register(name, email, "7101010101010001", "081234567890", password).otp!!
        val auth = api.verifyOtp(email, otp)
        session.saveSession(auth.user!!, auth.token!!)
    }

    fun stop() = stub.stop()
}
