package com.valdetec.app.ui

import androidx.compose.runtime.MutableState

/**
 * A [MutableState] over a value that the caller owns: reads give [current], writes go to
 * [onChange]. It lets screens that take state holders be fed from plain values and callbacks.
 */
internal class CallbackState<T>(private val current: T, private val onChange: (T) -> Unit) : MutableState<T> {
    override var value: T
        get() = current
        set(value) = onChange(value)

    override fun component1(): T = current

    override fun component2(): (T) -> Unit = onChange
}
