/*
 * Builds the chat composer row: a rounded text field with an attach button and placeholder,
 * followed by a send button. Each keystroke goes to controller.updateDraft, and the field shows
 * whatever comes back as `text`. Tapping send passes the text plus the draft's coin reference and
 * attachment to controller.sendMessage. Its completion callback launches a coroutine on the given
 * scope that scrolls the message list to its newest row.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valdetec.app.data.DirectMessage
import com.valdetec.app.data.MessageAttachment
import com.valdetec.app.data.MessageCoinReference
import com.valdetec.app.data.MessageDraft
import com.valdetec.app.data.PublicUserProfile
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.message_attach_file
import com.valdetec.app.resources.message_placeholder
import com.valdetec.app.resources.message_send
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/**
 * Takes every value the row reads as a constructor argument, so calling the instance inside a
 * composable only renders and holds no state of its own.
 */
internal class ChatInputContent(
    private val inputEnabled: Boolean,
    private val inputFocus: FocusRequester,
    private val text: String,
    private val controller: CommunityActions,
    private val user: PublicUserProfile,
    private val draft: MessageDraft?,
    private val scope: CoroutineScope,
    private val messages: List<DirectMessage>,
    private val listState: LazyListState,
    private val hasExternalLink: Boolean,
    private val viewerId: String,
    private val reference: MessageCoinReference?,
    private val attachment: MessageAttachment?,
    private val attachFile: DocumentPicker,
    private val community: CommunityState
) {
    @Composable
    operator fun invoke() {
        // Bottom alignment keeps the send button level with the last line as the field grows.
        Row(
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp)
        ) {
            // Built once and shared with the decoration, so the placeholder uses the same size and
            // line height and differs only in colour. When input is disabled, the text colour
            // drops to 38% opacity.
            val inputStyle = MaterialTheme.typography.bodyLarge.copy(
                color = MaterialTheme.colorScheme.onSurface.copy(
                    alpha = if (inputEnabled) 1f else 0.38f
                ),
                fontSize = 16.sp,
                lineHeight = 22.sp
            )
            // maxLines 4 lets the field grow from one line to four and then scroll. weight(1f)
            // gives it all the width left after the 44dp send button and the 6dp gap.
            BasicTextField(
                value = text,
                onValueChange = remember(controller, user, draft) {
                    { updated: String ->
                        controller.updateDraft(user.id, updated, draft?.coinReference)
                    }
                },
                enabled = inputEnabled,
                modifier = Modifier.weight(1f).focusRequester(inputFocus),
                textStyle = inputStyle,
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                maxLines = 4,
                minLines = 1,
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                decorationBox = { innerTextField ->
                    ChatInputDecoration(
                        attachFile = attachFile,
                        inputEnabled = inputEnabled,
                        text = text,
                        bodyTextStyle = inputStyle,
                        innerTextField = innerTextField
                    )
                }
            )
            // Text and messages are keys because the lambda captures them directly, so a stale
            // copy would send old text or check an outdated list.
            val sendMessage = remember(controller, user, text, draft, scope, messages, listState) {
                {
                    // The draft's reference and attachment are sent alongside the text, so a
                    // message can go out with blank text when one of them is present.
                    controller.sendMessage(
                        user.id,
                        text,
                        draft?.coinReference,
                        draft?.attachment
                    ) {
                        // A coroutine is needed because animateScrollToItem suspends. The
                        // isNotEmpty guard skips the scroll when the list has no row 0 to scroll
                        // to.
                        scope.launch {
                            // The list is reversed, so index 0 is the newest row at the bottom.
                            if (messages.isNotEmpty()) listState.animateScrollToItem(0)
                        }
                    }
                }
            }
            // Sending needs content and is blocked for external links and for messaging oneself.
            FilledIconButton(
                onClick = sendMessage,
                enabled = inputEnabled &&
                    !hasExternalLink &&
                    user.id != viewerId &&
                    (text.isNotBlank() || reference != null || attachment != null),
                modifier = Modifier.size(44.dp)
            ) { ChatSendIcon(community) }
        }
    }
}

/**
 * The field's frame: the attach button, then the placeholder under the typed text while empty.
 */
@Composable
private fun ChatInputDecoration(
    attachFile: DocumentPicker,
    inputEnabled: Boolean,
    text: String,
    bodyTextStyle: TextStyle,
    innerTextField: @Composable () -> Unit,
) {
    // A 22dp corner radius on a row at least 44dp tall gives a fully rounded pill while the field
    // is one line high.
    Surface(shape = RoundedCornerShape(22.dp), color = MaterialTheme.colorScheme.surfaceContainerHigh) {
        Row(Modifier.heightIn(min = 44.dp).padding(end = 14.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton({ attachFile.launch(listOf("*/*")) }, enabled = inputEnabled) {
                Icon(AppIcons.Attachment, stringResource(Res.string.message_attach_file))
            }
            Box(Modifier.weight(1f).padding(vertical = 10.dp)) {
                // The placeholder shows only when the text is empty, not merely blank, so a single
                // typed space hides it. It is drawn first so the text field sits on top of it.
                if (text.isEmpty()) Text(stringResource(Res.string.message_placeholder), style = bodyTextStyle.copy(color = MaterialTheme.colorScheme.onSurfaceVariant))
                innerTextField()
            }
        }
    }
}

/**
 * A spinner while a community action runs, otherwise the send arrow.
 */
@Composable
private fun ChatSendIcon(community: CommunityState) {
    // An 18dp spinner with a 2dp stroke fits inside the 44dp send button without changing its
    // size.
    if (community.busy) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
    else Icon(AppIcons.Send, stringResource(Res.string.message_send))
}
