package com.valdetec.app.ui

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.DirectMessage
import com.valdetec.app.data.MessageAttachment
import com.valdetec.app.data.MessageCoinReference
import com.valdetec.app.data.PublicUserProfile
import com.valdetec.app.data.containsExternalMessageLink
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.chat_history_older
import com.valdetec.app.resources.chat_history_retry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/**
 * The conversation with user: newest message at the bottom, a stamp above each day, quotes that
 * jump to their message and the input bar with the draft.
 */
@Composable
fun ChatScreen(user: PublicUserProfile, community: CommunityState, controller: CommunityActions) {
    val viewerId = community.viewerId ?: return
    val platform = LocalPlatformUi.current
    val history = remember(viewerId, user.id) { ChatHistory() }
    history.Observe(viewerId, user.id, controller)
    val messages = history.messages
    val rows = remember(messages) { chatRows(messages, platform.dates::localDate) }
    val messagesById = remember(messages) { messages.associateBy { it.id } }
    // The index of each day's stamp row, which goToDay lifts to the top.
    val dayStarts = remember(rows) { rows.withIndex().filter { it.value is ChatRow.Date }.associate { it.value.day to it.index } }
    val dateHeights = remember(viewerId, user.id) { mutableMapOf<UiDate, Int>() }
    val separatorHeight = with(LocalDensity.current) { 8.dp.roundToPx() }
    val draft = community.drafts[user.id]
    val text = draft?.text.orEmpty()
    val restriction = user.messageRestriction
    val inputEnabled = !community.busy && restriction == null
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val inputFocus = remember { FocusRequester() }
    val quotedTarget = remember(user.id) { mutableStateOf<String?>(null) }
    val showFloatingDate = remember { mutableStateOf(false) }
    // With the reversed list the last visible item is the top one; the floating stamp shows its day.
    val visibleDay = remember(rows) {
        derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.let { rows.getOrNull(it.index)?.day } }
    }
    val attachFile = platform.rememberDocumentPicker(multiple = false) { picked ->
        picked.firstOrNull()?.let { controller.attachFile(user.id, it) }
    }
    LaunchedEffect(listState.isScrollInProgress) { floatingDateHideEffect(showFloatingDate, listState.isScrollInProgress) }
    // Reaching the oldest loaded row pages in older history.
    LaunchedEffect(history, listState) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index == listState.layoutInfo.totalItemsCount - 1 }
            .distinctUntilChanged()
            .collect(OlderMessagesCollector(history, viewerId, user, controller))
    }
    // While the chat is open, every change of the thread marks the peer's messages read.
    LaunchedEffect(messages) { controller.markMessagesRead(user.id) }
    // A tapped quote scrolls to its message, paging in older history until the message is loaded.
    LaunchedEffect(quotedTarget.value, rows) {
        val target = quotedTarget.value ?: return@LaunchedEffect
        val index = rows.indexOfFirst { it is ChatRow.Message && it.message.id == target }
        when {
            index >= 0 -> {
                listState.animateScrollToItem(index)
                quotedTarget.value = null
            }
            history.canLoadOlder -> scope.launch { history.loadOlder(viewerId, user.id, controller) }
            !history.loading -> quotedTarget.value = null
        }
    }
    Scaffold(
        modifier = Modifier.swipeBack(enabled = !community.busy, onBack = controller::goBack).imePadding(),
        topBar = {
            CoinTopBar(user.name, controller::goBack, enabled = !community.busy) {
                IconButton({ controller.openProfile(user.id) }, enabled = !community.busy) { ProfileAvatar(user.photo, modifier = Modifier.size(32.dp)) }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
        content = { padding ->
            ChatScreenBody(
                community, restriction, text.containsExternalMessageLink(), draft,
                MessageCoinReference.decode(draft?.coinReference), MessageAttachment.decode(draft?.attachment), messages,
                history, scope, viewerId, user, controller, listState, rows, inputEnabled, messagesById, quotedTarget,
                dateHeights, dayStarts, separatorHeight, inputFocus, showFloatingDate, visibleDay, text, attachFile,
            )(padding)
        },
    )
}

/**
 * One list row: a day stamp that records its height and jumps to its day, or a message that
 * swipes to reply.
 */
@Composable
internal fun ChatRowItem(
    index: Int,
    rows: List<ChatRow>,
    inputEnabled: Boolean,
    controller: CommunityActions,
    dateHeights: MutableMap<UiDate, Int>,
    dayStarts: Map<UiDate, Int>,
    scope: CoroutineScope,
    listState: LazyListState,
    separatorHeight: Int,
    inputFocus: FocusRequester,
    viewerId: String,
    state: CommunityState,
    user: PublicUserProfile,
    messagesById: Map<String, DirectMessage>,
    quotedTarget: MutableState<String?>,
) {
    when (val row = rows[index]) {
        is ChatRow.Date -> ChatDateLabel(
            row.day,
            Modifier.onSizeChanged(remember(row) { DateHeightRecorder(dateHeights, row) }),
            remember(row, dayStarts) { GoToDayAction(row, dayStarts, scope, listState, dateHeights, separatorHeight) },
        )
        is ChatRow.Message -> SwipeMessageReply(inputEnabled, remember(row) { ReplyAction(controller, row, inputFocus) }) {
            ChatMessageBubble(row, viewerId, state, controller, user, messagesById, quotedTarget)
        }
    }
}

/**
 * Above the oldest message: a spinner while history loads, else a button that retries a failed
 * load or loads older messages.
 */
@Composable
internal fun HistoryRow(history: ChatHistory, scope: CoroutineScope, viewerId: String, user: PublicUserProfile, controller: CommunityActions) {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        if (history.loading) CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
        else AppTextButton({ scope.launch { refreshHistory(history, viewerId, user, controller) } }) {
            Text(stringResource(if (history.failed) Res.string.chat_history_retry else Res.string.chat_history_older))
        }
    }
}

/**
 * The stamp of the day at the top of the list, shown over it while scrolling.
 */
@Composable
internal fun FloatingDateLabel(
    visibleDay: State<UiDate?>,
    dayStarts: Map<UiDate, Int>,
    scope: CoroutineScope,
    listState: LazyListState,
    dateHeights: Map<UiDate, Int>,
    separatorHeight: Int,
) {
    val day = visibleDay.value ?: return
    ChatDateLabel(day) { goToDay(dayStarts, scope, listState, dateHeights, separatorHeight, day) }
}

/**
 * The quote of a reply target. A target outside the loaded messages is looked up once per id; no
 * quote shows while it is looked up, and it shows as unavailable only when the lookup found none.
 */
@Composable
internal fun ConversationQuote(
    replyId: String,
    message: DirectMessage?,
    peer: String,
    community: CommunityState,
    controller: CommunityActions,
    modifier: Modifier = Modifier,
    onOpen: (String) -> Unit,
) {
    val viewerId = community.viewerId
    var lookedUp by remember(replyId, viewerId) { mutableStateOf(false) }
    val quoted by produceState(message, replyId, message, viewerId) {
        if (value?.id != replyId) value = message
        if (value == null && viewerId != null) value = controller.findConversationMessage(viewerId, peer, replyId)
        lookedUp = true
    }
    // A loaded target shows at once, whatever an earlier lookup gave.
    if (message != null || lookedUp) MessageQuote(message ?: quoted, community, modifier) { onOpen(replyId) }
}

/**
 * Scrolls so the day's stamp sits at the top with its messages below. The reversed list aligns an
 * item to the bottom edge, so the scroll then lifts the stamp by the rest of the viewport.
 */
internal fun goToDay(
    dayStarts: Map<UiDate, Int>,
    scope: CoroutineScope,
    listState: LazyListState,
    dateHeights: Map<UiDate, Int>,
    separatorHeight: Int,
    day: UiDate,
) {
    val index = dayStarts[day] ?: return
    val layout = listState.layoutInfo
    val viewport = layout.viewportSize.height - layout.beforeContentPadding - layout.afterContentPadding
    scope.launch {
        listState.scrollToItem(index)
        listState.animateScrollBy(-(viewport - (dateHeights[day] ?: 0) - separatorHeight).coerceAtLeast(0).toFloat())
    }
}
