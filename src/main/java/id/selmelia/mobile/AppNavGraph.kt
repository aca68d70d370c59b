/*
 * Registers every navigation destination on a NavGraphBuilder, mapping each route string to a
 * screen composable. Each screen gets the same shared session manager, nav controller and API
 * client. Because the class is itself a (NavGraphBuilder) -> Unit, an instance can be passed
 * wherever a NavHost builder lambda is expected. Route templates with braces declare string
 * arguments.
 */
package id.selmelia.mobile

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import id.selmelia.mobile.data.local.SessionManager
import id.selmelia.mobile.data.network.ApiClient

class AppNavGraph(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
    private val apiClient: ApiClient
) : (NavGraphBuilder) -> Unit {
    override fun invoke(navHost: NavGraphBuilder) {
        navHost.composable("splash") { SplashRoute(sessionManager = sessionManager, navController = navController) }
        navHost.composable("login") { LoginRoute(apiClient = apiClient, sessionManager = sessionManager, navController = navController) }
        // Email is declared as a query parameter, so callers append it after a question mark
        // rather than as a path segment.
        navHost.composable(
            "reset_password?email={email}",
            arguments = listOf(navArgument("email") { type = NavType.StringType })
        ) { entry ->
            ResetPasswordRoute(apiClient = apiClient, navController = navController, email = entry.arguments?.getString("email") ?: "")
        }
        navHost.composable("register") { RegisterRoute(apiClient = apiClient, sessionManager = sessionManager, navController = navController) }
        navHost.composable("home") { HomeRoute(sessionManager = sessionManager, apiClient = apiClient, navController = navController) }
        // Each of the four values fills one path segment, so a title or message containing a slash
        // must be URL-encoded by the caller or the route will not match.
        navHost.composable(
            "notification_detail/{title}/{message}/{status}/{date}",
            arguments = listOf(
                navArgument("title") { type = NavType.StringType },
                navArgument("message") { type = NavType.StringType },
                navArgument("status") { type = NavType.StringType },
                navArgument("date") { type = NavType.StringType }
            )
        ) { entry ->
            val args = entry.arguments
            NotificationDetailRoute(
                navController = navController,
                title = args?.getString("title") ?: "",
                message = args?.getString("message") ?: "",
                status = args?.getString("status") ?: "",
                date = args?.getString("date") ?: ""
            )
        }
        // The arguments are positional here, so their order must match LayananRoute's parameter
        // order of apiClient, sessionManager, navController.
        navHost.composable(
            "layanan/{jenis}",
            arguments = listOf(navArgument("jenis") { type = NavType.StringType })
        ) { entry ->
            LayananRoute(apiClient, sessionManager, navController, entry.arguments?.getString("jenis") ?: "")
        }
        navHost.composable("bansos_register") {
            BansosRegisterRoute(apiClient = apiClient, sessionManager = sessionManager, navController = navController)
        }
        navHost.composable("bansos_list") {
            BansosListRoute(apiClient = apiClient, navController = navController)
        }
        navHost.composable("riwayat") {
            RiwayatRoute(apiClient = apiClient, navController = navController)
        }
        navHost.composable("notifications") {
            NotificationsRoute(apiClient = apiClient, navController = navController)
        }
        navHost.composable(
            "informasi/{kategori}",
            arguments = listOf(navArgument("kategori") { type = NavType.StringType })
        ) { entry ->
            InformasiRoute(
                apiClient = apiClient, sessionManager = sessionManager, navController = navController,
                kategori = entry.arguments?.getString("kategori") ?: ""
            )
        }
    }
}
