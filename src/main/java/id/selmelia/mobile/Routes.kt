/*
 * The splash and form route composables that AppNavGraph registers; the other routes live in
 * AuthRoutes.kt, HomeRoute.kt and ListRoutes.kt.
 */
package id.selmelia.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import id.selmelia.mobile.data.local.SessionManager
import id.selmelia.mobile.data.network.ApiClient
import id.selmelia.mobile.ui.screens.BansosRegisterScreen
import id.selmelia.mobile.ui.screens.LayananFormScreen
import kotlinx.coroutines.delay

@Composable
fun SplashRoute(sessionManager: SessionManager, navController: NavHostController) {
    // Keyed on Unit, the effect runs once when the splash enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        // The logo stays for 1.2 seconds before the session decides the next screen.
        delay(1200)
        navController.navigate(if (sessionManager.isLoggedIn()) "home" else "login") {
            // Removing splash from the back stack means Back from home or login does not return to
            // the splash.
            popUpTo("splash") { inclusive = true }
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        androidx.compose.foundation.Image(
            painter = androidx.compose.ui.res.painterResource(R.drawable.malteng_logo),
            contentDescription = "Logo"
        )
        Text(androidx.compose.ui.res.stringResource(R.string.app_name))
    }
}

/**
 * Back on the form pops this route; a call without jenis passes an empty slug to
 * LayananFormScreen.
 */
@Composable
fun LayananRoute(apiClient: ApiClient, sessionManager: SessionManager, navController: NavHostController, jenis: String = "") =
    LayananFormScreen(jenisSlug = jenis, apiClient = apiClient, sessionManager = sessionManager, onBack = { navController.popBackStack() })

/**
 * The bansos list is pushed on top of the register form, so Back from the list returns to the
 * form.
 */
@Composable
fun BansosRegisterRoute(apiClient: ApiClient, sessionManager: SessionManager, navController: NavHostController) =
    BansosRegisterScreen(
        apiClient = apiClient,
        sessionManager = sessionManager,
        onOpenBansosList = { navController.navigate("bansos_list") },
        onBack = { navController.popBackStack() }
    )
