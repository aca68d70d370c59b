/*
 * Draws a red full-width strip with a message and a retry button. Pressing the button disables it
 * and shows "Memeriksa..." while onRetry runs in the composition's coroutine scope; a false result
 * switches the text to the still-offline wording, and true resets it. What happens beyond that on
 * success is up to the caller.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/** The offline banner: says there is no connection and retries on demand. */
@Composable
fun NoInternetScreen(onRetry: suspend () -> Boolean) {
    val scope = rememberCoroutineScope()
    // Both flags are only remembered, so they reset if the banner leaves composition and comes
    // back.
    var checking by remember { mutableStateOf(false) }
    var stillOffline by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth().background(Color(0xFFB71C1C)).padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            if (stillOffline) "Masih tidak ada koneksi internet" else "Tidak ada koneksi internet",
            color = Color.White,
            modifier = Modifier.weight(1f)
        )
        Spacer(Modifier.width(8.dp))
        // Setting checking before launching blocks a second tap until this check returns.
        TextButton(enabled = !checking, onClick = {
            checking = true
            scope.launch {
                stillOffline = !onRetry()
                checking = false
            }
        }) { Text(if (checking) "Memeriksa..." else "Coba Lagi", color = Color.White) }
    }
}
