/*
 * Shows the floating date at once when value is true, but hides it only after a one-second delay
 * when value is false.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun floatingDateHideEffect(
    showFloatingDate: MutableState<Boolean>,
    value: Boolean
) {
    if (value) {
        showFloatingDate.value = true
    } else {
        delay(1_000)
        showFloatingDate.value = false
    }
}
