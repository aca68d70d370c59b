/*
 * Reports connectivity two ways: a flow fed by the system's default-network callbacks, and an
 * on-demand probe of the server at the session's base URL. The flow emits the current state when
 * collected, true on a new default network and a fresh check on loss, dropping repeats; each
 * collection registers its own callback and unregisters it when cancelled.
 */
package id.selmelia.mobile.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import id.selmelia.mobile.data.local.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

class NetworkMonitor(private val context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** Connectivity changes as reported by the system's network callbacks. */
    fun isOnline(): Flow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) { trySend(true) }
            // On loss another network may already be the default, so the state is recomputed
            // rather than sent as false.
            override fun onLost(network: Network) { trySend(isCurrentlyConnected()) }
        }
        connectivityManager.registerDefaultNetworkCallback(callback)
        trySend(isCurrentlyConnected())
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()

    fun isCurrentlyConnected(): Boolean {
        val network = connectivityManager.activeNetwork
        if (network != null) {
            val caps = connectivityManager.getNetworkCapabilities(network)
            // With capabilities known, only the INTERNET capability decides; the deprecated
            // NetworkInfo check runs when there is no active network or no capabilities.
            if (caps != null) return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        @Suppress("DEPRECATION")
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /** Whether the app's server answers at all, checked off the main thread. */
    suspend fun hasActiveInternetConnection(): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val connection = URL(SessionManager(context).getBaseUrl()).openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            try {
                // Any HTTP status counts, even 404 or 500; a connect failure, a 5 s timeout or a
                // malformed base URL ends in getDefault(false).
                connection.responseCode > 0
            } finally {
                connection.disconnect()
            }
        }.getOrDefault(false)
    }
}
