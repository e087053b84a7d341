package com.valdetec.app.ui

import com.valdetec.app.data.DeviceNetworkState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps network states to whether a network is available. */
internal class NetworkAvailableFlow(private val source: Flow<DeviceNetworkState>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits once per source state, even when availability is unchanged.
        source.collect { collector.emit(it.available) }
    }
}
