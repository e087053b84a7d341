/*
 * Adapts a composable lambda to the TextFieldDecorator interface by forwarding the inner text
 * field to it unchanged.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.text.input.TextFieldDecorator
import androidx.compose.runtime.Composable

private class OutlinedTextFieldDecorator(
    private val decoration: @Composable (innerTextField: @Composable () -> Unit) -> Unit,
) : TextFieldDecorator {
    @Composable
    override fun Decoration(innerTextField: @Composable () -> Unit) {
        decoration(innerTextField)
    }
}
