package id.selmelia.mobile

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import id.selmelia.mobile.data.local.SessionManager
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import portal.VillagePortalStub
import java.io.File

/**
 * Starts the app as a user would: the stub server on this machine, MainActivity pointed at it, and
 * a screenshot of its screen once the splash has passed and the offline banner's retry found the server (target/screenshot.png). Not part of the
 * test suite; the README names the command that runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        val stub = VillagePortalStub.start(0)
        SessionManager(ApplicationProvider.getApplicationContext()).setBaseUrl(stub.baseUrl())
        compose.mainClock.advanceTimeBy(2_000)
        // Robolectric's network has no internet capability, so the offline banner shows; its retry reaches the stub.
        compose.onNodeWithText("Coba Lagi").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Tidak ada koneksi internet").fetchSemanticsNodes().isEmpty() }
        val file = File("target/screenshot.png")
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SelmeLia started against ${stub.baseUrl()}; screen saved to ${file.absolutePath}")
        stub.stop()
    }
}
