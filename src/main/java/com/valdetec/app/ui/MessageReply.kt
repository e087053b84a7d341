/*
 * Provides two composables for replying to direct messages, and they share no state.
 * SwipeMessageReply wraps a message so that a leftward drag or an accessibility action calls a
 * reply callback, and a reply icon shows in the space the content slides away from. MessageQuote
 * draws a compact, clickable preview of a quoted message, with an author line and a short content
 * line.
 */
package com.valdetec.app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.DirectMessage
import com.valdetec.app.data.MessageAttachment
import com.valdetec.app.data.MessageCoinReference
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.message_reply
import com.valdetec.app.resources.message_reply_unavailable
import com.valdetec.app.resources.message_reply_you
import com.valdetec.app.resources.role_users
import kotlin.math.roundToInt
import org.jetbrains.compose.resources.stringResource

@Composable
internal fun SwipeMessageReply(
    enabled: Boolean,
    onReply: () -> Unit,
    content: @Composable () -> Unit
) {
    // The drag distance is clamped to this width in pixels, and a reply fires at 70% of it. At
    // density 2.0 the threshold is 128px, so releasing at an offset of -89.6px or further triggers
    // the reply.
    val threshold = with(LocalDensity.current) { 64.dp.toPx() }
    // The pointerInput block and the accessibility action outlive recompositions, so they read
    // this state to call the latest onReply without restarting gesture detection.
    val currentOnReply by rememberUpdatedState(onReply)
    val replyLabel = stringResource(Res.string.message_reply)
    var dragging by remember { mutableStateOf(false) }
    var offset by remember { mutableFloatStateOf(0f) }

    // Clears any partial drag when replies are disabled, so the content slides back instead of
    // staying displaced.
    LaunchedEffect(enabled) {
        if (!enabled) {
            dragging = false
            offset = 0f
        }
    }
    // While dragging, snap makes the content follow the finger exactly. On release the target
    // becomes 0, and a 160ms tween slides the content back.
    val animatedOffset by animateFloatAsState(
        targetValue = if (dragging) offset else 0f,
        animationSpec = if (dragging) snap() else tween(durationMillis = 160),
        label = "Reply swipe"
    )
    Box(Modifier.fillMaxWidth()) {
        // The icon is only drawn while the content is displaced left, so it is revealed in the gap
        // behind it.
        if (animatedOffset < 0f) {
            Icon(
                imageVector = AppIcons.Reply,
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterEnd).padding(end = 16.dp).size(24.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
        Box(
            Modifier
                .fillMaxWidth()
                .offset { IntOffset(animatedOffset.roundToInt(), 0) }
                .semantics(mergeDescendants = true) {
                    // The action is registered only when enabled. It returns true to report that
                    // the action was handled.
                    if (enabled) {
                        customActions = listOf(CustomAccessibilityAction(replyLabel) {
                            currentOnReply()
                            true
                        })
                    }
                }
                .pointerInput(enabled, threshold) {
                    // With no detector installed, drags are not consumed here.
                    if (!enabled) return@pointerInput
                    // onDragEnd tests the offset before clearing dragging, so the slide back
                    // starts from where the finger stopped. A cancelled drag never replies.
                    // Consuming each change keeps the drag from also acting elsewhere. The clamp
                    // to [-threshold, 0] makes rightward drags have no effect.
                    detectHorizontalDragGestures(
                        onDragStart = {
                            dragging = true
                            offset = 0f
                        },
                        onDragEnd = {
                            if (offset <= -threshold * 0.7f) currentOnReply()
                            dragging = false
                        },
                        onDragCancel = { dragging = false },
                        onHorizontalDrag = { change, dragAmount ->
                            change.consume()
                            offset = (offset + dragAmount).coerceIn(-threshold, 0f)
                        }
                    )
                }
        ) { content() }
    }
}

@Composable
internal fun MessageQuote(
    message: DirectMessage?,
    community: CommunityState,
    modifier: Modifier = Modifier,
    onOpen: () -> Unit
) {
    // The author is "unavailable" for a missing message and "you" for the viewer's own message.
    // Otherwise it is the sender's profile name, with the generic users label used when no profile
    // is loaded.
    val author = when {
        message == null -> stringResource(Res.string.message_reply_unavailable)
        message.senderId == community.viewerId -> stringResource(Res.string.message_reply_you)
        else -> community.profiles[message.senderId]?.name ?: stringResource(Res.string.role_users)
    }
    // Blank text is skipped. For example, a message whose text is only spaces but which has an
    // attachment shows the attachment's name. If no source yields a value, the unavailable string
    // is shown.
    val preview = message?.text?.takeIf { it.isNotBlank() }
        ?: MessageCoinReference.decode(message?.coinReference)?.name
        ?: MessageAttachment.decode(message?.attachment)?.name
        ?: stringResource(Res.string.message_reply_unavailable)
    // A missing message cannot be clicked, so onOpen only runs for a quote that has content.
    Surface(
        onClick = onOpen,
        modifier = modifier.fillMaxWidth(),
        enabled = message != null,
        shape = appControlShape,
        color = MaterialTheme.colorScheme.surfaceContainerHigh
    ) {
        // IntrinsicSize.Min sizes the row to its content's height, so the fillMaxHeight accent bar
        // matches the text column instead of expanding to the available space.
        Row(Modifier.height(IntrinsicSize.Min)) {
            Box(Modifier.width(3.dp).fillMaxHeight().background(MaterialTheme.colorScheme.primary))
            Column(Modifier.padding(horizontal = 10.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(author, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(preview, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
