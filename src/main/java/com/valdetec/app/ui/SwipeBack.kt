/*
 * Adds an edge-swipe back gesture. A single pointer that goes down within 24dp of the left edge,
 * moves mainly rightward past touch slop, and is released at least 64dp right of where it started
 * calls onBack. Events are read in the Initial pass, before child handlers see them. Once a drag
 * is recognised its events are consumed so children do not react as well.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.max

@Composable
fun Modifier.swipeBack(enabled: Boolean = true, onBack: () -> Unit): Modifier {
    // This is remembered before the enabled check so the remembered state is the same either way.
    // Keying pointerInput on Unit keeps the detector running while it still calls the newest
    // onBack.
    val currentOnBack by rememberUpdatedState(onBack)
    if (!enabled) return this
    return pointerInput(Unit) {
        val edgeSize = 24.dp.toPx()
        val commitDistance = 64.dp.toPx()
        val touchSlop = viewConfiguration.touchSlop

        awaitEachGesture {
            // Setting requireUnconsumed to false means a down already consumed by something else
            // still starts tracking.
            val first = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            // Only gestures starting at the left edge count.
            if (first.position.x > edgeSize) return@awaitEachGesture

            var wasDragged = false
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Initial)
                // A second finger, or an event with no changes, abandons the gesture.
                val change = event.changes.singleOrNull() ?: return@awaitEachGesture
                if (change.id != first.id || change.isConsumed) return@awaitEachGesture

                val translation = change.position - first.position
                val horizontal = translation.x
                val vertical = abs(translation.y)

                if (change.pressed) {
                    // The direction is decided once, when movement first reaches slop. For
                    // example, with slop 8, a move of (10, 4) counts as a drag, while (-10, 2)
                    // gives -10 <= 2 and abandons, so leftward or vertical motion never triggers
                    // back.
                    if (!wasDragged && max(abs(horizontal), vertical) >= touchSlop) {
                        if (horizontal <= vertical) return@awaitEachGesture
                        wasDragged = true
                    }
                    if (wasDragged) change.consume()
                } else {
                    if (wasDragged) {
                        change.consume()
                        // On release, onBack fires only if the finger ended at least
                        // commitDistance to the right and still more horizontal than vertical.
                        if (horizontal >= commitDistance && horizontal > vertical) {
                            currentOnBack()
                        }
                    }
                    return@awaitEachGesture
                }
            }
        }
    }
}
