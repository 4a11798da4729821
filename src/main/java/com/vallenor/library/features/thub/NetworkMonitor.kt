/*
 * Forwards connectivity changes to THubManager. onCreate registers one shared callback and
 * onDestroy unregisters it, so the two calls must be paired. When a network becomes available, the
 * callback copies the current church's organization id onto the user and asks the manager to
 * restore the user. When the network is lost, it blocks until the manager has disconnected from
 * its services.
 */
package com.vallenor.library.features.thub

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.util.Log
import com.vallenor.library.LibApplication
import com.vallenor.library.repository.ChurchRepository
import kotlinx.coroutines.runBlocking

class NetworkMonitor(
    val app: LibApplication,
    val thubManager: THubManager
) {
    private val connectivityManager by lazy {
        app.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
    }

    private val networkCallback = NetworkCallback(thubManager)

    fun onCreate() {
        // VERSION_CODES.N is API 24, the first level offering registerDefaultNetworkCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
         else {
            // Before API 24, the callback follows any network that has the Internet capability and
            // uses either Wi-Fi or cellular transport.
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build()
            connectivityManager.registerNetworkCallback(request, networkCallback)
        }
    }

    fun onDestroy() {
        // This needs a prior onCreate: ConnectivityManager throws IllegalArgumentException for a
        // callback that was never registered.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    private class NetworkCallback(val thubManager: THubManager): ConnectivityManager.NetworkCallback() {

        val DEBUG = false

        override fun onAvailable(network: Network) {
            if (DEBUG)
                Log.e(TAG, "onAvailable")
            // With no current church or no user, the organization id is left unchanged, but
            // restoreUser is still called.
            ChurchRepository.getCurrentChurch()?.let {
                thubManager.user?.organizationId = it.organizationId
            }

            // Attempt to restore user
            thubManager.restoreUser()
        }

        override fun onLost(network: Network) {
            if (DEBUG)
                Log.e(TAG, "onLost")
            // runBlocking holds the thread that delivers network callbacks until the disconnect
            // finishes, so later callbacks wait behind it.
            runBlocking {
                thubManager.disconnectFromServices()
            }
        }

    }

    companion object {
        private val TAG = NetworkMonitor::class.java.simpleName
        private const val DEBUG = false
    }
}
