/*
 * Watches a TextFieldState and reports text changes to a caller's callback. collectChanges
 * suspends until its coroutine is cancelled, and it sends each new text snapshot to
 * TextChangeCollector.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.FlowCollector

private class TextFieldChangeObserver(
    private val state: TextFieldState,
    private val currentValue: State<String>,
    private val currentOnValueChange: State<(String) -> Unit>,
) {
    suspend fun collectChanges() {
        snapshotFlow { state.text.toString() }.collect(
            TextChangeCollector(
                currentValue = currentValue,
                currentOnValueChange = currentOnValueChange,
            ),
        )
    }
}

/** Passes on a text that differs from the caller's value, through the latest callback. */
private class TextChangeCollector(
    private val currentValue: State<String>,
    private val currentOnValueChange: State<(String) -> Unit>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Both State holders are read at emit time, so the check uses the latest value and
        // callback, and a text equal to the caller's value is not reported back.
        if (value != currentValue.value) currentOnValueChange.value(value)
    }
}
