/*
 * Renders the no-internet banner alone and checks what its retry button does to the manual online
 * override, with the portal server up or stopped.
 */
package id.selmelia.mobile

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import id.selmelia.mobile.util.NetworkMonitor
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfflineBannerTest {
    @get:Rule
    val compose = createComposeRule()

    private val s = StubSession()

    @After
    fun tearDown() = s.stop()

    private fun showBanner(): androidx.compose.runtime.MutableState<Boolean?> {
        // The override starts as null, so true afterwards proves the retry set it, and null proves
        // the retry left it alone.
        val manualIsOnline = mutableStateOf<Boolean?>(null)
        compose.setContent { AnimatedVisibility(visible = true) { NoInternetContent(NetworkMonitor(s.context), manualIsOnline) } }
        return manualIsOnline
    }

    @Test
    fun retryMarksOnlineWhenServerAnswers() {
        val manualIsOnline = showBanner()
        compose.onNodeWithText("Coba Lagi").performClick()
        compose.waitUntil(10_000) { manualIsOnline.value == true }
    }

    @Test
    fun retryKeepsBannerWhenServerIsUnreachable() {
        // Stopping the server before rendering is the only difference from the first test.
        s.stop()
        val manualIsOnline = showBanner()
        compose.onNodeWithText("Coba Lagi").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Masih tidak ada koneksi internet").fetchSemanticsNodes().isNotEmpty() }
        assertNull(manualIsOnline.value)
    }
}
