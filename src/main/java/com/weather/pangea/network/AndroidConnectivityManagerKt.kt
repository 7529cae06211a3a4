/*
 * Turns Android network callbacks into a Flow<Boolean> of connectivity and wraps it in
 * DefaultConnectivityManager, picking the callback style by API level. Each flow registers its
 * callback when collected and queries the current state on backgroundContext. It sends an initial
 * false only if no callback has sent a status yet. It unregisters the callback when the collector
 * stops. Before API 24 a network request is used and a set of matching networks is tracked; from
 * API 24 on the default-network callback is used.
 */
package com.weather.pangea.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import com.weather.pangea.core.InternalPangeaApi
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext

/**
 * sdkLevel defaults to the running API level, and passing a value forces a branch; for example, 23
 * selects the legacy flow.
 */
@InternalPangeaApi
fun createConnectivityManager(
    context: Context,
    backgroundContext: CoroutineContext = Dispatchers.IO,
    sdkLevel: Int = Build.VERSION.SDK_INT
): ConnectivityManager {
    val flow =
        if (sdkLevel >= Build.VERSION_CODES.N) {
            context.applicationContext.createConnectivityFlow(backgroundContext)
        } else {
            context.applicationContext.createLegacyConnectivityFlow(backgroundContext)
        }

    return DefaultConnectivityManager(flow)
}

@Suppress("DEPRECATION")
private fun Context.createLegacyConnectivityFlow(
    backgroundContext: CoroutineContext
): Flow<Boolean> =
    callbackFlow {
        // Shared between the callback thread and the collecting coroutine, so the initial check
        // below cannot overwrite a status a callback already sent.
        val statusSent = AtomicBoolean(false)
        // A disconnect is reported only when every matching network is gone; for example, if wifi
        // and cellular are both up, losing wifi sends nothing and losing cellular then sends
        // false.
        val activeNetworks = mutableSetOf<Network>()

        val networkCallback =
            object : android.net.ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    activeNetworks.add(network)
                    // trySend does not suspend, so it can be called from the callback thread, and
                    // its result is ignored.
                    trySend(true)
                    statusSent.set(true)
                    super.onAvailable(network)
                }

                override fun onLost(network: Network) {
                    activeNetworks.remove(network)

                    if (activeNetworks.isEmpty()) {
                        trySend(false)
                        statusSent.set(true)
                    }
                    super.onLost(network)
                }
            }

        // The request matches a network that has internet capability and uses any one of the three
        // listed transports.
        val request =
            NetworkRequest
                .Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                .build()

        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager

        manager.registerNetworkCallback(request, networkCallback)

        // The blocking status query runs on backgroundContext, not on the collector's context.
        val connected =
            withContext(backgroundContext) {
                manager.activeNetworkInfo?.isConnected == true
            }
        // Report "disconnected" only if no callback has already reported a status
        if (!connected && !statusSent.get()) {
            // When connected, nothing is sent here, so a true value only ever comes from
            // onAvailable.
            trySend(false)
        }

        // Suspends until the collector cancels, keeping the callback registered for the flow's
        // whole lifetime.
        awaitClose {
            manager.unregisterNetworkCallback(networkCallback)
        }
    }

@SuppressLint("MissingPermission")
@RequiresApi(Build.VERSION_CODES.N)
private fun Context.createConnectivityFlow(backgroundContext: CoroutineContext): Flow<Boolean> =
    callbackFlow {
        val statusSent = AtomicBoolean(false)
        val networkCallback =
            object : android.net.ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    trySend(true)
                    statusSent.set(true)
                    super.onAvailable(network)
                }

                // This callback follows only the default network, so a switch between networks can
                // send false before the new network's true.
                override fun onLost(network: Network) {
                    trySend(false)
                    statusSent.set(true)
                    super.onLost(network)
                }
            }

        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        manager.registerDefaultNetworkCallback(networkCallback)

        // Any non-null default network counts as connected.
        val connected =
            withContext(backgroundContext) { manager.activeNetwork != null }
        // Report "disconnected" only if no callback has already reported a status
        if (!connected && !statusSent.get()) {
            trySend(false)
        }
        awaitClose { manager.unregisterNetworkCallback(networkCallback) }
    }
