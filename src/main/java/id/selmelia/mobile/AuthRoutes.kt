package id.selmelia.mobile

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import id.selmelia.mobile.data.local.SessionManager
import id.selmelia.mobile.data.network.ApiClient

@Composable
fun LoginRoute(apiClient: ApiClient, sessionManager: SessionManager, navController: NavHostController) =
    PlaceholderScreen("Masuk", navController)

@Composable
fun ResetPasswordRoute(apiClient: ApiClient, navController: NavHostController, email: String = "") =
    PlaceholderScreen("Atur Ulang Kata Sandi", navController)

@Composable
fun RegisterRoute(apiClient: ApiClient, sessionManager: SessionManager, navController: NavHostController) =
    PlaceholderScreen("Daftar", navController)
