/*
 * Builds the root Compose screen for the activity: a navigation host that always starts at
 * "splash", with a connectivity banner drawn over it. The session, network and monitor helpers are
 * remembered, so recompositions reuse the same instances. Side effects run in keyed LaunchedEffect
 * blocks, and each one restarts only when its key changes: the pending route, the flow's online
 * value, or the login result. The banner and this function share one override state, and that
 * state decides visibility ahead of the monitor flow.
 */
package id.selmelia.mobile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

import id.selmelia.mobile.data.local.SessionManager
import id.selmelia.mobile.data.network.ApiClient
import id.selmelia.mobile.util.NetworkMonitor

/**
 * Main content composable for [MainActivity].
 *
 * Sets up the in-app navigation graph starting at the splash screen, handles
 * pending navigation routes, and shows an animated offline banner when the
 * device has no network connectivity.
 */
class MainActivityContent(private val activity: MainActivity) {
    @Composable
    operator fun invoke() {
        val context = LocalContext.current
        val navController = rememberNavController()
        // These are built from applicationContext, so the remembered helpers do not keep a
        // reference to the activity.
        val sessionManager = remember { SessionManager(activity.applicationContext) }
        val apiClient = remember { ApiClient(activity.applicationContext) }
        val networkMonitor = remember { NetworkMonitor(activity.applicationContext) }
        // This value is the key of the next effect, so pending navigation handling restarts
        // whenever a recomposition reads a different route.
        val pendingRoute = activity.pendingNavigationRoute.value

        LaunchedEffect(pendingRoute) {
            handlePendingNavigation(activity, sessionManager, navController)
        }

        // ── Permission request on startup ───────────────────────────────────
        val startupPermissionsLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission(),
            onResult = { isGranted ->
                onPermissionResult(isGranted)
            }
        )

        // The Unit key makes this run once, when this content first enters composition, and not
        // again on recomposition.
        LaunchedEffect(Unit) {
            requestStartupPermission(context, startupPermissionsLauncher)
        }

        // ── Connectivity state ──────────────────────────────────────────────
        val isOnlineFromFlow by networkMonitor.isOnline().collectAsState(
            initial = networkMonitor.isCurrentlyConnected()
        )
        // Manual connectivity override set from the offline banner; it takes
        // precedence over the flow value and is reset whenever the flow changes.
        val manualIsOnline = remember { mutableStateOf<Boolean?>(null) }
        LaunchedEffect(isOnlineFromFlow) { resetManualOnline(manualIsOnline) }
        // A null override falls through to the flow. For example, with the flow false and the
        // override null, the banner shows; if the override becomes true, it hides even though the
        // flow still says false.
        val isConnected = manualIsOnline.value ?: isOnlineFromFlow

        // isLoggedIn() is called on every recomposition, but checkSession reruns only when its
        // Boolean result differs from the previous key.
        LaunchedEffect(sessionManager.isLoggedIn()) {
            checkSession(sessionManager, context, apiClient)
        }

        // The start destination is fixed; routes requested later go through the pendingRoute
        // effect instead.
        val startDestination = "splash"

        // Box stacks children in order, so the banner is drawn above the NavHost rather than
        // shifting its layout.
        Box(modifier = Modifier.fillMaxSize()) {
            NavHost(
                navController = navController,
                startDestination = startDestination,
                builder = buildNavGraph(sessionManager, navController, apiClient),
            )

            // ── Offline banner ─────────────────────────────────────────────
            AnimatedVisibility(
                visible = !isConnected,
                enter = fadeIn(tween(300)) + slideInVertically(
                    initialOffsetY = { -it }
                ),
                exit = fadeOut(tween(200)) + slideOutVertically(
                    targetOffsetY = { -it }
                )
            ) {
                // The banner gets the same MutableState that isConnected reads, so a value it
                // writes takes effect on the next recomposition.
                OfflineBanner(networkMonitor = networkMonitor, manualIsOnline = manualIsOnline)
            }
        }
    }
}
