/*
 * Draws the body of a one-to-one chat as a column: a message area filling the spare height, then
 * error lines, a divider, a busy row, previews of the pending reply, coin and attachment, and the
 * input bar. Every value arrives through the constructor. Reading happens during composition, and
 * the click handlers send changes back through the controller's draft and history calls. Several
 * rows also share mutable values with this screen: the quoted-message target, the map of measured
 * date heights and the floating-date flag. That way a write in one place, such as tapping a quote,
 * is seen by the others.
 */
package com.valdetec.app.ui

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import com.valdetec.app.data.DirectMessage
import com.valdetec.app.data.MessageAttachment
import com.valdetec.app.data.MessageCoinReference
import com.valdetec.app.data.MessageDraft
import com.valdetec.app.data.PublicUserProfile
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.chat_empty
import com.valdetec.app.resources.file_operation_wait
import com.valdetec.app.resources.message_cancel_reply
import com.valdetec.app.resources.message_external_link
import com.valdetec.app.resources.message_remove_attachment
import com.valdetec.app.resources.message_remove_coin
import com.valdetec.app.resources.retry_action

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Suspends until the history object's retry finishes. It passes the viewer's id and the other
 * user's id, so callers must launch it in a coroutine, as the retry button does.
 */
private suspend fun reloadHistory(history: ChatHistory, viewerId: String, user: PublicUserProfile, controller: CommunityActions) {
    history.retry(viewerId, user.id, controller)
}

/**
 * Implements the composable function type itself, so an instance can be handed over wherever
 * content taking PaddingValues is expected. The constructor values are only read, except for the
 * MutableState and MutableMap references, which stay shared with the rows that receive them.
 */
internal class ChatScreenBody(
    private val state: CommunityState,
    private val restriction: StringResource?,
    private val hasExternalLink: Boolean,
    private val draft: MessageDraft?,
    private val reference: MessageCoinReference?,
    private val attachment: MessageAttachment?,
    private val messages: List<DirectMessage>,
    private val history: ChatHistory,
    private val scope: CoroutineScope,
    private val viewerId: String,
    private val user: PublicUserProfile,
    private val controller: CommunityActions,
    private val listState: LazyListState,
    private val rows: List<ChatRow>,
    private val inputEnabled: Boolean,
    private val messagesById: Map<String, DirectMessage>,
    private val quotedTarget: MutableState<String?>,
    private val dateHeights: MutableMap<UiDate, Int>,
    private val dayStarts: Map<UiDate, Int>,
    private val separatorHeight: Int,
    private val inputFocus: FocusRequester,
    private val showFloatingDate: MutableState<Boolean>,
    private val visibleDay: State<UiDate?>,
    private val text: String,
    private val attachFile: DocumentPicker,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // Applies the given padding once at the root, so every child sits inside the insets it
        // describes.
        Column(Modifier.fillMaxSize().padding(padding)) {
            // weight(1f) gives the message area all the height the bottom controls leave over. The
            // controls below therefore keep their natural height.
            Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.TopStart) {
                 if (messages.isEmpty()) {
                    // The checks run in order. A load in progress or history that is not yet ready
                    // shows a spinner, a failure shows retry, and only a ready, idle, non-failed
                    // history shows the empty text. For example, ready true, loading false and
                    // failed true gives the retry button.
                    if (history.loading || !history.ready) CircularProgressIndicator(Modifier.align(Alignment.Center))
                    else if (history.failed) AppTextButton({ scope.launch { reloadHistory(history, viewerId, user, controller) } }, Modifier.align(Alignment.Center)) {
                        Icon(Icons.Default.Refresh, null)
                        Spacer(Modifier.width(8.dp))
                        Text(stringResource(Res.string.retry_action))
                    }
                    else EmptyCatalog(Res.string.chat_empty)
                } else {
                    // With reverseLayout, rows[0] is drawn at the bottom next to the input. Later
                    // indices stack upward, so the list opens at its bottom end.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                        reverseLayout = true,
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Stable keys let Compose keep scroll position and item state when rows
                        // are inserted. No row key may equal "history", which the extra item uses.
                        // contentType keeps date separators and messages in separate reuse pools.
                        items(rows.size, key = { rows[it].key }, contentType = { if (rows[it] is ChatRow.Date) "day" else "message" }) { index ->
                            ChatRowItem(
                                index = index,
                                rows = rows,
                                inputEnabled = inputEnabled,
                                controller = controller,
                                dateHeights = dateHeights,
                                dayStarts = dayStarts,
                                scope = scope,
                                listState = listState,
                                separatorHeight = separatorHeight,
                                inputFocus = inputFocus,
                                viewerId = viewerId,
                                state = state,
                                user = user,
                                messagesById = messagesById,
                                quotedTarget = quotedTarget,
                            )
                        }
                        // This item is added after all rows, so in the reversed list it sits at
                        // the very top, above the oldest row. It appears while loading, after a
                        // failure, or while older pages can still be fetched.
                        if (history.loading || history.failed || history.canLoadOlder) {
                            item(key = "history") { HistoryRow(history, scope, viewerId, user, controller) }
                        }
                    }
                }
                // Overlays the list at the top centre rather than taking space in it. It shows
                // only when the flag is set and a visible day is known, and it fades in and out.
                androidx.compose.animation.AnimatedVisibility(
                    visible = showFloatingDate.value && visibleDay.value != null,
                    modifier = Modifier.align(Alignment.TopCenter).padding(top = 4.dp),
                    enter = fadeIn(),
                    exit = fadeOut(),
                ) {
                    // Gets the same day-start indices, measured date heights, separator height and
                    // list state that each row receives, so the label and the rows work from one
                    // set of measurements.
                    FloatingDateLabel(visibleDay, dayStarts, scope, listState, dateHeights, separatorHeight)
                }
            }
            AccountError(state.error)
            // The restriction is skipped when it is the same resource as the current error, so one
            // message never shows twice.
            if (restriction != state.error) AccountError(restriction)
            // Likewise, the external-link warning is added only when it is not already the current
            // error.
            if (hasExternalLink && state.error != Res.string.message_external_link) AccountError(Res.string.message_external_link)
            HorizontalDivider()
            // While an operation is busy, a small spinner with a wait note sits above the draft
            // previews. The remove and cancel buttons below are disabled for the same period.
            if (state.busy) Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) { CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp); Text(stringResource(Res.string.file_operation_wait), style = MaterialTheme.typography.bodySmall) }
            draft?.replyToId?.let { replyId ->
                Row(Modifier.fillMaxWidth().padding(start = 12.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // The quoted message may be missing from messagesById, for example when it is
                    // not among the loaded messages, so a null lookup result is passed on as is.
                    // Tapping the quote writes its id into quotedTarget, the same state every
                    // ChatRowItem receives.
                    ConversationQuote(replyId, messagesById[replyId], user.id, state, controller, Modifier.weight(1f)) { quotedTarget.value = it }
                    IconButton(
                        { controller.updateDraft(user.id, text, draft.coinReference, draft.attachment, null) },
                        enabled = !state.busy,
                    ) { Icon(Icons.Default.Close, stringResource(Res.string.message_cancel_reply)) }
                }
            }
            reference?.let {
                Row(Modifier.fillMaxWidth().padding(start = 12.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    MessageCoinCard(it, state.coins[it.coinId], false, Modifier.weight(1f)) { controller.openOwnCoin(it.coinId) }
                    IconButton(
                        { controller.updateDraft(user.id, text, null) },
                        enabled = !state.busy,
                    ) { Icon(Icons.Default.Close, stringResource(Res.string.message_remove_coin)) }
                }
            }
            attachment?.let {
                Row(Modifier.fillMaxWidth().padding(start = 12.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    MessageAttachmentCard(it, Modifier.weight(1f))
                    IconButton(
                        { controller.updateDraft(user.id, text, draft?.coinReference, null) },
                        enabled = !state.busy,
                    ) { Icon(Icons.Default.Close, stringResource(Res.string.message_remove_attachment)) }
                }
            }
            // Lowers the minimum touch target inside the input bar to 44 dp, from the 48 dp
            // Material 3 applies by default, so its controls can be packed tighter.
            CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides 44.dp) {
                // Builds the input content object and invokes it at once, the same callable
                // pattern this class uses.
                ChatInputContent(
                    inputEnabled = inputEnabled,
                    inputFocus = inputFocus,
                    text = text,
                    controller = controller,
                    user = user,
                    draft = draft,
                    scope = scope,
                    messages = messages,
                    listState = listState,
                    hasExternalLink = hasExternalLink,
                    viewerId = viewerId,
                    reference = reference,
                    attachment = attachment,
                    attachFile = attachFile,
                    community = state,
                )()
            }
        }
    }
}
