package id.selmelia.mobile

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import id.selmelia.mobile.data.local.SessionManager
import id.selmelia.mobile.data.network.ApiClient

@Composable
fun NotificationDetailRoute(
    navController: NavHostController,
    title: String = "",
    message: String = "",
    status: String = "",
    date: String = ""
) = PlaceholderScreen(title, navController)

@Composable
fun BansosListRoute(apiClient: ApiClient, navController: NavHostController) =
    PlaceholderScreen("Daftar Bansos", navController)

@Composable
fun RiwayatRoute(apiClient: ApiClient, navController: NavHostController) =
    PlaceholderScreen("Riwayat", navController)

@Composable
fun NotificationsRoute(apiClient: ApiClient, navController: NavHostController) =
    PlaceholderScreen("Notifikasi", navController)

@Composable
fun InformasiRoute(apiClient: ApiClient, sessionManager: SessionManager, navController: NavHostController, kategori: String = "") =
    PlaceholderScreen("Informasi $kategori", navController)
