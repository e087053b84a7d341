/*
 * A callback that writes the tapped quoted-message id into shared state and replaces any previous
 * value.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.MutableState

internal class QuotedTargetSetter(private val quotedTarget: MutableState<String?>) : (String) -> Unit {
    override fun invoke(it: String) {
        quotedTarget.value = it
    }
}
