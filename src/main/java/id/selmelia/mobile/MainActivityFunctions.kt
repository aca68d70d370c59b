/*
 * The top-level steps that MainActivityContent runs: pending navigation, the startup permission,
 * the connectivity override, the session check, the navigation graph and the offline banner.
 */
package id.selmelia.mobile

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import id.selmelia.mobile.data.local.SessionManager
import id.selmelia.mobile.data.network.ApiClient
import id.selmelia.mobile.util.NetworkMonitor

/** Opens the activity's pending route once the user is signed in, then clears it. */
fun handlePendingNavigation(activity: MainActivity, sessionManager: SessionManager, navController: NavHostController) {
    val route = activity.pendingNavigationRoute.value ?: return
    if (!sessionManager.isLoggedIn()) return
    runCatching { navController.navigate(route) }
    activity.pendingNavigationRoute.value = null
}

fun onPermissionResult(isGranted: Boolean) = PermissionResultListener(isGranted)

/** Asks for POST_NOTIFICATIONS where the SDK needs it and it isn't granted yet. */
fun requestStartupPermission(context: Context, launcher: ManagedActivityResultLauncher<String, Boolean>) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
    ) {
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}

fun resetManualOnline(manualIsOnline: MutableState<Boolean?>) {
    manualIsOnline.value = null
}

/** With a saved token, refreshes the saved user from the profile; a token the server rejects logs out. */
suspend fun checkSession(sessionManager: SessionManager, context: Context, apiClient: ApiClient) {
    if (sessionManager.getToken() == null) return
    try {
        val response = apiClient.getProfile()
        if (response.success) response.user?.let { sessionManager.updateUser(it) }
    } catch (e: ApiClient.UnauthorizedException) {
        sessionManager.logout()
    }
}

fun buildNavGraph(
    sessionManager: SessionManager,
    navController: NavHostController,
    apiClient: ApiClient
): NavGraphBuilder.() -> Unit = AppNavGraph(sessionManager, navController, apiClient)

@Composable
fun AnimatedVisibilityScope.OfflineBanner(networkMonitor: NetworkMonitor, manualIsOnline: MutableState<Boolean?>) =
    NoInternetContent(networkMonitor, manualIsOnline)
