/*
 * Publishes whether the system default network is available and whether it uses Wi-Fi. The initial
 * state is read once from the active network. A default-network callback then tracks which network
 * is current and rebuilds the state from its capability changes. Events for any other network are
 * ignored.
 */
package com.valdetec.app.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DeviceNetwork(context: Context) {
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)
    /**
     * Only the network remembered here can change the published state.
     */
    private var currentNetwork = connectivity.activeNetwork
    private val mutableState = MutableStateFlow(
        DeviceNetworkState(
            available = currentNetwork != null,
            wifi = currentNetwork?.let(connectivity::getNetworkCapabilities)
                ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true,
        ),
    )
    val state: StateFlow<DeviceNetworkState> = mutableState.asStateFlow()

    private val callback = object : ConnectivityManager.NetworkCallback() {
        // Availability alone doesn't publish anything. The state updates when capabilities for
        // this network arrive.
        override fun onAvailable(network: Network) {
            currentNetwork = network
        }

        override fun onLost(network: Network) {
            // Losing a network that is no longer the default doesn't clear the state.
            if (network != currentNetwork) return
            currentNetwork = null
            mutableState.value = DeviceNetworkState(available = false, wifi = false)
        }

        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            if (network != currentNetwork) return
            mutableState.value = DeviceNetworkState(
                available = true,
                wifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI),
            )
        }
    }

    init {
        // Registered for the lifetime of the object, with no matching unregister call in this
        // class.
        connectivity.registerDefaultNetworkCallback(callback)
    }
}
