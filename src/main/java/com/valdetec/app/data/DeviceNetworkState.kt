/*
 * Holds network availability and whether the transport is Wi-Fi.
 */
package com.valdetec.app.data

data class DeviceNetworkState(val available: Boolean, val wifi: Boolean)
