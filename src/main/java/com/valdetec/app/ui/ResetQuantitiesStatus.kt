/*
 * Tracks progress of resetting quantities, with an optional message per state.
 */
package com.valdetec.app.ui

import com.valdetec.app.resources.Res
import com.valdetec.app.resources.quantities_reset
import com.valdetec.app.resources.quantities_reset_error
import org.jetbrains.compose.resources.StringResource

/**
 * Idle and Resetting keep the null default, so only Reset and Failed carry a message to show.
 */
enum class ResetQuantitiesStatus(val message: StringResource? = null) {
    Idle,
    Resetting,
    Reset(Res.string.quantities_reset),
    Failed(Res.string.quantities_reset_error)
}
