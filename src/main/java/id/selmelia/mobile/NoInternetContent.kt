/*
 * Shows the no-internet screen and wires its retry action to a fresh connectivity check. The retry
 * callback returns whether a connection was found. On success it sets the shared manualIsOnline
 * flag to true, and it never sets the flag back to false.
 */
package id.selmelia.mobile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import id.selmelia.mobile.ui.screens.NoInternetScreen
import id.selmelia.mobile.util.NetworkMonitor

@Composable
fun AnimatedVisibilityScope.NoInternetContent(
    networkMonitor: NetworkMonitor,
    manualIsOnline: MutableState<Boolean?>
) {
    NoInternetScreen(
        onRetry = {
            val isOnline = networkMonitor.hasActiveInternetConnection()
            // Marks the app online again once a retry finds a connection
            if (isOnline) {
                manualIsOnline.value = true
            }
            isOnline
        }
    )
}
