/*
 * Pushes a caller's string into a TextFieldState, replacing the whole text only when the two
 * differ.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.text.input.TextFieldState

private class TextFieldSync(
    private val state: TextFieldState,
    private val value: String,
) {
    fun sync() {
        if (state.text.toString() != value) {
            state.edit {
                replace(0, length, value)
            }
        }
    }
}
