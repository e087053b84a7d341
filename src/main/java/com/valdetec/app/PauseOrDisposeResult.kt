/*
 * Gives a resume/pause lifecycle effect a pause-or-dispose result whose cleanup does nothing, so
 * pausing or disposing releases no resources.
 */
package com.valdetec.app

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class PauseOrDisposeResult(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Nothing is released on pause or dispose.
        val owner: LifecycleOwner = scope
    }
}
