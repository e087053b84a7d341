/*
 * Builds a list row that can be dragged left to uncover edit and delete buttons. The
 * SwipeActionsRow class supplies those buttons as the actions slot and wires EditAction and
 * DeleteAction to the shared revealedId, editId, name, editing and deleteId states. The
 * SwipeActionsRow function handles the drag: while a finger is down it keeps a local offset that
 * the row follows. On release it reports through onReveal whether the row should stay open, and
 * the caller's revealed flag then decides where the row settles.
 */
package com.valdetec.app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.CoinCatalog
import kotlin.math.roundToInt

/**
 * Both buttons are disabled while busy, and both set revealedId to null before acting.
 */
internal class SwipeActionsRow(private val revealedId: MutableState<String?>, private val onClearError: () -> Unit, private val editId: MutableState<String?>, private val name: MutableState<String>, private val editing: MutableState<Boolean>, private val catalog: CoinCatalog, private val busy: Boolean, private val deleteId: MutableState<String?>) {
    @Composable
    operator fun invoke(scope: RowScope) {
            // A new EditAction is built only when one of the remembered states or the catalog
            // changes.
            FilledTonalIconButton(onClick = remember(revealedId, onClearError, editId, name, editing, catalog) { EditAction(catalog, revealedId, onClearError, editId, name, editing)
                    }, enabled = !busy, content = { Icon(Icons.Outlined.Edit, contentDescription = Labels.edit) })
            // The delete button uses the error container colors, which set it apart from edit.
            FilledTonalIconButton(onClick = remember(revealedId, onClearError, deleteId, catalog) { DeleteAction(onClearError, catalog, revealedId, deleteId)
                    }, enabled = !busy, colors = IconButtonDefaults.filledTonalIconButtonColors(containerColor = MaterialTheme.colorScheme.errorContainer, contentColor = MaterialTheme.colorScheme.onErrorContainer), content = { Icon(Icons.Outlined.Delete, contentDescription = Labels.delete) })
        }
}

/**
 * revealed is owned by the caller; this function never sets it and only requests a change through
 * onReveal. actionCount sets how far the row opens.
 */
@Composable
fun SwipeActionsRow(
    revealed: Boolean,
    enabled: Boolean,
    actionCount: Int,
    onReveal: (Boolean) -> Unit,
    actions: @Composable RowScope.() -> Unit,
    content: @Composable () -> Unit,
) {
    val density = LocalDensity.current
    // Width to uncover, in pixels: 52 dp per action plus 16 dp. With 2 actions that is 120 dp, or
    // 360 px at density 3.
    val actionWidth = with(density) { (actionCount * 52 + 16).dp.toPx() }
    var dragging by remember { mutableStateOf(false) }
    var dragOffset by remember { mutableFloatStateOf(0f) }
    // While dragging, the row follows the finger. Otherwise it rests fully open at -actionWidth or
    // closed at 0.
    val target = when {
        dragging -> dragOffset
        revealed -> -actionWidth
        else -> 0f
    }
    // A snap spec during a drag makes the row track the finger with no lag. After release, a 160
    // ms tween slides it to its resting place.
    val offset by animateFloatAsState(
        targetValue = target,
        animationSpec = if (dragging) snap() else tween(durationMillis = 160),
        label = "Row actions",
    )
    Box(modifier = Modifier.fillMaxWidth().clipToBounds()) {
        // Actions are composed while revealed or while the row is still partly shifted left. This
        // keeps them visible during the closing slide and drops them once the offset reaches 0.
        if (revealed || offset < 0f) {
            Row(
                modifier = Modifier.align(Alignment.CenterEnd).padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                actions()
            }
        }
        // The surface fills the width with the background color and is drawn over the actions, so
        // they show only in the gap it leaves as it moves left.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .offset { IntOffset(offset.roundToInt(), 0) }
                .pointerInput(enabled, revealed, actionWidth) {
                    // pointerInput restarts this block when enabled, revealed or actionWidth
                    // change. A disabled row installs no drag detector and cannot be swiped.
                    if (!enabled) return@pointerInput
                    // A drag starts from the current rest position, and each move is clamped to
                    // [-actionWidth, 0], so the row never moves right or past the actions. For
                    // example, with actionWidth 300 px, a release at -120 px is past -100 px and
                    // gives onReveal(true), while a release at -80 px gives false. A cancelled
                    // drag calls no onReveal, so the row returns to the state set by revealed.
                    detectHorizontalDragGestures(
                        onDragStart = {
                            dragging = true
                            dragOffset = if (revealed) -actionWidth else 0f
                        },
                        onDragCancel = { dragging = false },
                        onDragEnd = {
                            // Reveal once the row was dragged past a third of the actions' width
                            onReveal(dragOffset < -actionWidth / 3f)
                            dragging = false
                        },
                        onHorizontalDrag = { change, amount ->
                            change.consume()
                            dragOffset = (dragOffset + amount).coerceIn(-actionWidth, 0f)
                        },
                    )
                },
            color = MaterialTheme.colorScheme.background,
            content = content,
        )
    }
}
